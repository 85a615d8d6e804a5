/*
 * Payload-free event that callers construct anew each time it is sent.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;

public class FinishDeathStateInfo implements EventInfo {

    public FinishDeathStateInfo () {
    }

}

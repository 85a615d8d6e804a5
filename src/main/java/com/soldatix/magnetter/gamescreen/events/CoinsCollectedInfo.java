/*
 * Carries a collected coin amount; unlike the shared-instance events, each one is constructed by
 * the caller.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;

public class CoinsCollectedInfo implements EventInfo {

    public int amount;

    public CoinsCollectedInfo(int amount) {
        this.amount = amount;
    }
}

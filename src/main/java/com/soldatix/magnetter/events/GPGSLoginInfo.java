/*
 * Dispatches one shared GPGSLoginInfo instance through the app's event manager; having no fields,
 * only the event type carries meaning.
 */
package com.soldatix.magnetter.events;

import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventInfo;

public class GPGSLoginInfo implements EventInfo {
    private static final GPGSLoginInfo inst = new GPGSLoginInfo();

    public static void dispatch() {
        App.inst().getEventManager().dispatchEvent(inst);
    }
}

/*
 * Announces the shop panel being shown or hidden through the app event manager, reusing one shared
 * event object whose state each dispatch overwrites, so a handler that keeps it sees only the
 * latest state.
 */
package com.soldatix.magnetter.shopmsg;

import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventInfo;

public class ShopMsgStateInfo implements EventInfo {
    public static enum State {
        ADDED_TO_STAGE,
        REMOVED_FROM_STAGE
    }

    private static final ShopMsgStateInfo instance = new ShopMsgStateInfo();

    private State state;

    public State getState() { return state;}

    public static void dispatch(State state) {
        instance.state = state;
        App.inst().getEventManager().dispatchEvent(instance);
    }
}

/*
 * Announces a pause or a resume. The flag is stored on one privately constructed shared instance
 * and sent, and it stays set until the next call changes it.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class GamePauseEventInfo implements EventInfo {

    private static final GamePauseEventInfo inst = new GamePauseEventInfo();

    private boolean pause;

    private GamePauseEventInfo () {

    }

    public boolean isPause() {
        return pause;
    }

    public static void dispatch(GameContext ctx, boolean pause) {
        inst.pause = pause;
        ctx.getEventManager().dispatchEvent(inst);
    }
}

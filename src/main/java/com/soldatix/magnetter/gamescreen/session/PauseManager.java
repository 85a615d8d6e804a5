/*
 * Keeps a paused flag and mirrors it into the TimeManager as a hold or release under the
 * "game_pause" key, notifying through GamePauseEventInfo on each real change.
 */
package com.soldatix.magnetter.gamescreen.session;

import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.TimeManager;
import com.soldatix.magnetter.gamescreen.events.GamePauseEventInfo;

public class PauseManager {

    public static final String HOLDER_KEY = "game_pause";

    private final GameContext ctx;
    private final TimeManager timeManager;
    private boolean pause;

    public PauseManager(GameContext ctx, TimeManager timeManager) {
        this.ctx = ctx;
        this.timeManager = timeManager;
    }

    public void setPause(boolean pause) {
        // Only a change of value acts, so setting the same value twice neither takes a second hold
        // nor sends a second event.
        if (this.pause != pause) {
            if (pause) {
                timeManager.holdPause(HOLDER_KEY);
            } else {
                timeManager.releasePause(HOLDER_KEY);
            }

            this.pause = pause;
            GamePauseEventInfo.dispatch(ctx, pause);
        }
    }

    public boolean isPause() {
        return pause;
    }
}

/*
 * Tracks whether gameplay is paused, taking or releasing a pause hold on the TimeManager under a
 * fixed key, and dispatches a GamePauseEventInfo whenever the flag actually changes.
 */
package com.soldatix.magnetter.gamescreen.session;

import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.TimeManager;
import com.soldatix.magnetter.gamescreen.events.GamePauseEventInfo;

public class GamePauseManager {

    public static final String HOLDER_KEY = "game_pause";

    private final GameContext ctx;
    private final TimeManager timeManager;
    private boolean pause;

    public GamePauseManager(GameContext ctx, TimeManager timeManager) {
        this.ctx = ctx;
        this.timeManager = timeManager;
    }

    public void setPause(boolean pause) {
        // Calls that pass the current value are ignored, so the hold is taken or released once per
        // transition and no duplicate event is sent.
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

/*
 * Carries one state transition as an immutable pair: the StateManager.State before the change and
 * the one after it. Unlike the shared event objects, a new instance is built for each change.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.gamestate.StateManager;

public class GameStateChangedInfo implements EventInfo {
    public final StateManager.State oldState;
    public final StateManager.State newState;

    /**
     * Neither state is checked for null; both are stored exactly as passed.
     */
    public GameStateChangedInfo(StateManager.State oldState, StateManager.State newState) {
        this.oldState = oldState;
        this.newState = newState;
    }
}

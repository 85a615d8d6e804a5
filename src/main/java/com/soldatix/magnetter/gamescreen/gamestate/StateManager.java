/*
 * Switches among the intro, play and death states, each backed by one handler instance held in its
 * enum constant. The constructor gives every handler the context and subscribes to hero deaths,
 * which force the DEATH state. A switch ends the old handler, broadcasts the change, begins the
 * new one and only then records it.
 */
package com.soldatix.magnetter.gamescreen.gamestate;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.events.GameStateChangedInfo;
import com.soldatix.magnetter.gamescreen.events.HeroDiedInfo;

public class StateManager implements EventHandler {

    private final GameContext ctx;

    private State state;

    public StateManager(GameContext ctx) {
        this.ctx = ctx;
        this.ctx.getEventManager().addHandler(this, HeroDiedInfo.class);

        for (State state : State.values()) {
            state.handler.setContext(ctx);
        }
    }

    public void setState(State newState) {
        // Setting the current state again does nothing, so a repeated HeroDiedInfo during DEATH
        // does not restart it.
        if (state != newState) {
            if (state != null) {
                state.handler.onStateEnd();
            }
            // state is updated only after onStateBegin returns, so during that call getState still
            // returns the previous state.
            ctx.getEventManager().dispatchEvent(new GameStateChangedInfo(state, newState));
            newState.handler.onStateBegin(state);
            state = newState;
        }
    }

    public State getState() {
        return state;
    }

    /* Events */

    @Override
    public void handle(EventInfo info, Entity sourceEntity) {
        setState(State.DEATH);
    }

    /* Inner classes */

    public enum State {
        /**
         * Each handler is created once with its enum constant, so its fields last for the life of
         * the class, across game reloads.
         */
        INTRO(new IntroState()),
        PLAY(new PlayState()),
        DEATH(new DeathState());

        private final StateHandler handler;

        State(StateHandler handler) {
            this.handler = handler;
        }
    }
}

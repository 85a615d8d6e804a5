/*
 * Switches the game's music whenever the game state changes, without any per-frame work. The
 * system subscribes to state-change events while it is attached to an engine, plays the intro
 * track in the intro and death states and plays the active track in the play state.
 */
package com.soldatix.magnetter.gamescreen.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.events.GameStateChangedInfo;

public class MusicControlSystem extends EntitySystem implements EventHandler {
    private final GameContext ctx;

    public MusicControlSystem(GameContext ctx) {
        this.ctx = ctx;
        // Turning processing off means the engine never calls this system's update, so everything
        // it does happens in the event handler.
        setProcessing(false);
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        // The subscription follows the system's engine membership, so a removed system hears no
        // further state changes.
        ctx.getEventManager().addHandler(this, GameStateChangedInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        ctx.getEventManager().removeHandler(this);
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof GameStateChangedInfo) {
            GameStateChangedInfo i = (GameStateChangedInfo) info;
            // Any state other than these three leaves the current music playing.
            switch (i.newState) {
                case INTRO:
                case DEATH:
                    App.inst().getMusicController().playIntro();
                    break;
                case PLAY:
                    App.inst().getMusicController().playActive();
                    break;
            }
        }
    }
}

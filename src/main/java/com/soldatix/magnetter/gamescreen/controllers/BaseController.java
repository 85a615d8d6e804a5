/*
 * Base for controllers: Ashley systems that keep the shared game context, default to the
 * controller priority, and start with processing off so the engine skips their update unless a
 * subclass turns it back on.
 */
package com.soldatix.magnetter.gamescreen.controllers;

import com.badlogic.ashley.core.EntitySystem;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.SystemPriorities;

public abstract class BaseController extends EntitySystem {

    protected final GameContext ctx;

    public BaseController(GameContext ctx) {
        this(ctx, SystemPriorities.CONTROLLERS);
    }

    public BaseController(GameContext ctx, int priority) {
        super(priority);

        this.ctx = ctx;
        setProcessing(false);
    }
}

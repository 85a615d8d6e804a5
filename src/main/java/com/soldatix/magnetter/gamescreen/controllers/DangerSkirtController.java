/*
 * Filters raw danger-skirt events into DangerSkirtInfo dispatches. An event passes only when the
 * hero's absolute horizontal velocity is at least 6 and no cutoff is running. Each dispatch starts
 * a 0.5 s timer, during which further events are dropped, and update advances that timer.
 */
package com.soldatix.magnetter.gamescreen.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.common.timer.TimeUpListener;
import com.soldatix.magnetter.common.timer.Timer;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.events.DangerSkirtInfo;
import com.soldatix.magnetter.gamescreen.events.DangerSkirtRawInfo;

/** Dispatches a danger skirt event when the hero is fast enough, at most once per cutoff period. */
public class DangerSkirtController extends BaseController implements EventHandler, TimeUpListener {
    /**
     * Compared against the absolute x velocity, so the direction of travel does not matter.
     */
    private static final float MIN_X_SPEED = 6.0f;
    private static final float REWARD_CUTOFF = 0.5f;

    private Timer cutoffTimer = new Timer();

    public DangerSkirtController(GameContext ctx) {
        super(ctx);

        setProcessing(true);
    }

    @Override
    public void addedToEngine(Engine engine) {
        ctx.getEventManager().addHandler(this, DangerSkirtRawInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        ctx.getEventManager().removeHandler(this);
    }

    @Override
    public void update(float deltaTime) {
        cutoffTimer.update(deltaTime);
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        // While the cutoff runs, every incoming event is dropped without checking speed.
        if (cutoffTimer.isRunning()) return;

        DangerSkirtRawInfo i = (DangerSkirtRawInfo) info;
        if (!notFastEnough(i.hero)){
            cutoffTimer.start(REWARD_CUTOFF, this);
            DangerSkirtInfo.dispatch(ctx);
        }
    }

    @Override
    public void onTimeUp() {
    }

    private boolean notFastEnough(Entity hero) {
        // Example: a velocity.x of -7 counts as fast enough, while 5.9 does not.
        return Math.abs(Mappers.VELOCITY.get(hero).velocity.x) < MIN_X_SPEED;
    }
}

/*
 * Drives battery pickups: each battery entity entering the engine gets looping idle and glowing
 * animations plus a pooled animation listener, and a collected event plays the consume animation
 * and a pickup sound and charges the spell. The listener finishes the job when the consume
 * animation signals completion, removing the entity and returning itself to the pool. The entity
 * is therefore removed by the animation, not by the collect event.
 */
package com.soldatix.magnetter.gamescreen.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.components.objects.BatteryComponent;
import com.soldatix.magnetter.gamescreen.events.BatteryCollectedInfo;
import com.soldatix.magnetter.gamescreen.events.SimpleSkelAnimInfo;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class BatteryController extends BaseController implements EntityListener, EventHandler {

    public BatteryController(GameContext ctx) {
        super(ctx);
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        Family family = Family.all(BatteryComponent.class).get();
        engine.addEntityListener(family, this);

        ctx.getEventManager().addHandler(this, BatteryCollectedInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);

        engine.removeEntityListener(this);

        ctx.getEventManager().removeHandler(this);
    }

    @Override
    public void entityAdded(Entity entity) {
        // Idle and glowing run on separate tracks (0 and 1) so both loop at the same time.
        SimpleSkelAnimInfo.inst().track(0).setAnimationLoop(ctx, entity, "idle");
        SimpleSkelAnimInfo.inst().track(1).setAnimationLoop(ctx, entity, "glowing");
        SimpleSkelAnimInfo.inst().addListener(ctx, entity, AnimationListener.obtain(ctx, entity));
    }

    @Override
    public void entityRemoved(Entity entity) {

    }

    @Override
    public void handle(EventInfo info, Entity source) {
        // Source is the battery entity; it stays in the engine until its consume animation fires
        // the completion event.
        if (info instanceof BatteryCollectedInfo) {
            SimpleSkelAnimInfo.inst().setAnimation(ctx, source, "consume");
            ctx.getSounds().playSound("battery_pickup" + 0);
            ctx.getSpellManager().chargeSpell();

        }
    }

    /**
     * Pooled per-battery listener; obtain fills in the context and entity, and reset clears them
     * when the object goes back to the pool.
     */
    public static class AnimationListener extends AnimationState.AnimationStateAdapter implements Pool.Poolable {
        private GameContext ctx;
        private Entity e;

        public static AnimationListener obtain(GameContext ctx, Entity e) {
            AnimationListener obj = Pools.obtain(AnimationListener.class);
            obj.ctx = ctx;
            obj.e = e;
            return obj;
        }

        @Override
        public void reset() {
            ctx = null;
            e = null;
        }

        @Override
        public void event(AnimationState.TrackEntry entry, Event event) {
            switch (event.getData().getName()) {
                case "consumption_complete":
                    // Detach and remove before freeing, because free resets this object and clears
                    // the fields these calls need; other animation events are ignored.
                    SimpleSkelAnimInfo.inst().removeListener(ctx, e, this);
                    ctx.removeEntity(e);
                    Pools.free(this);
                    break;
            }

        }
    }
}

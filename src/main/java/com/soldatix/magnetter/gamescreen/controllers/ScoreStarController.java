/*
 * Runs score-star pickups. Each entity that gains a ScoreStarComponent loops its idle, glowing and
 * blinking animations on tracks 0 to 2 and gets a pooled AnimationListener at spawn. A
 * ScoreStarCollectedInfo event plays consume and a pickup sound, then raises the session's base
 * score multiplier by MULTIPLIER_ADDITION. When consume emits "consumption_complete", the listener
 * removes the entity, detaches itself and returns to the pool.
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
import com.soldatix.magnetter.gamescreen.Sounds;
import com.soldatix.magnetter.gamescreen.components.objects.ScoreStarComponent;
import com.soldatix.magnetter.gamescreen.events.ScoreStarCollectedInfo;
import com.soldatix.magnetter.gamescreen.events.SimpleSkelAnimInfo;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class ScoreStarController extends BaseController implements EventHandler, EntityListener {

    /**
     * Added to the base score multiplier per star; two stars add 0.2.
     */
    private static final float MULTIPLIER_ADDITION = 0.1f;

    public ScoreStarController(GameContext ctx) {
        super(ctx);

        setProcessing(true);
    }

    @Override
    public void addedToEngine(Engine engine) {
        // The family limits entityAdded to entities that carry a ScoreStarComponent.
        engine.addEntityListener(Family.all(ScoreStarComponent.class).get(), this);

        ctx.getEventManager().addHandler(this, ScoreStarCollectedInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        engine.removeEntityListener(this);

        ctx.getEventManager().removeHandler(this);
    }

    @Override
    public void entityAdded(Entity entity) {
        SimpleSkelAnimInfo.inst().track(0).setAnimationLoop(ctx, entity, "idle");
        SimpleSkelAnimInfo.inst().track(1).setAnimationLoop(ctx, entity, "glowing");
        SimpleSkelAnimInfo.inst().track(2).setAnimationLoop(ctx, entity, "blinking");

        // The listener is attached at spawn and acts only on "consumption_complete", so it stays
        // for the star's whole lifetime.
        SimpleSkelAnimInfo.inst().addListener(ctx, entity, AnimationListener.obtain(ctx, entity));
    }

    @Override
    public void entityRemoved(Entity entity) {
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof ScoreStarCollectedInfo) {
            handleStarCollected(source);
        }
    }

    private void handleStarCollected(Entity star) {
        // source is the collected star; its consume animation later triggers removal through
        // AnimationListener.
        SimpleSkelAnimInfo.inst().setAnimation(ctx, star, "consume");
        ctx.getSounds().playSound(Sounds.SCORE_STAR_PICK_UP, 0.75f);

        ctx.getSessionData().addBaseScoreMultiplier(MULTIPLIER_ADDITION);
    }

    /**
     * Pooled listener whose ctx and e are set by obtain and cleared by reset.
     */
    public static class AnimationListener extends AnimationState.AnimationStateAdapter implements Pool.Poolable {
        private GameContext ctx;
        private Entity e;

        public static AnimationListener obtain(GameContext ctx, Entity e) {
            AnimationListener listener = Pools.obtain(AnimationListener.class);
            listener.ctx = ctx;
            listener.e = e;
            return listener;
        }

        @Override
        public void reset() {
            this.ctx = null;
            this.e = null;
        }

        @Override
        public void event(AnimationState.TrackEntry entry, Event event) {
            // Freeing comes last because the two calls before it still need ctx and e, and freeing
            // runs reset, which nulls them.
            switch (event.getData().getName()) {
                case "consumption_complete":
                    ctx.removeEntity(e);
                    SimpleSkelAnimInfo.inst().removeListener(ctx, e, this);
                    Pools.free(this);
                    break;
            }
        }
    }

}

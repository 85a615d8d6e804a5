/*
 * Drives coin animations and the coin-pickup combo. Each coin entering the engine gets three
 * looping tracks shifted in time, plus a pooled AnimationListener. CoinCollectedInfo plays
 * "consume", feeds ComboCounter and adds one raw gold. TransformCoinIntoNoteInfo plays "transform"
 * at a random speed. The listener acts on skeleton events: "consumption_complete" removes the
 * coin, and "transform_complete" swaps it for a note with shard particles. update advances the
 * combo timer and the elapsed time used for animation offsets.
 */
package com.soldatix.magnetter.gamescreen.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.Sounds;
import com.soldatix.magnetter.gamescreen.common.GameUtil;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.objects.CoinComponent;
import com.soldatix.magnetter.gamescreen.entities.PickableItems;
import com.soldatix.magnetter.gamescreen.events.CoinCollectedInfo;
import com.soldatix.magnetter.gamescreen.events.SimpleSkelAnimInfo;
import com.soldatix.magnetter.gamescreen.events.TransformCoinIntoNoteInfo;
import com.soldatix.magnetter.gamescreen.session.SessionLoot;
import com.soldatix.magnetter.gamescreen.systems.GameSoundManager;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class CoinController extends BaseController implements EventHandler, EntityListener {

    /**
     * Seconds accumulated by update since construction; added to each new coin's animation time so
     * coins spawned at different moments are out of phase.
     */
    private float timeElapsed = 0f;
    private final ComboCounter comboCounter;

    public CoinController(GameContext ctx) {
        super(ctx);
        comboCounter = new ComboCounter(ctx);
        // Processing is on from the start because update drives both the combo timer and
        // timeElapsed.
        setProcessing(true);
    }

    @Override
    public void addedToEngine(Engine engine) {
        engine.addEntityListener(Family.all(CoinComponent.class).get(), this);
        ctx.getEventManager().addHandler(this, CoinCollectedInfo.class, TransformCoinIntoNoteInfo.class);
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

        // Offset animation time by elapsed time and vertical position.
        float timeAddition = (timeElapsed + Mappers.SPATIAL.get(entity).y / 3f);
        SimpleSkelAnimInfo.inst().allTracks().addTime(ctx, entity, timeAddition);

        // Add completion listener
        SimpleSkelAnimInfo.inst().addListener(ctx, entity, AnimationListener.obtain(ctx, entity));
    }

    @Override
    public void entityRemoved(Entity entity) {

    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof CoinCollectedInfo) {
            // The event source is the coin itself; its removal waits for the
            // "consumption_complete" skeleton event.
            SimpleSkelAnimInfo.inst().setAnimation(ctx, source, "consume");
            comboCounter.coinCollected();
            ctx.getSessionData().loot.addRawGold(1f);

        } else if (info instanceof TransformCoinIntoNoteInfo) {
            TransformCoinIntoNoteInfo i = (TransformCoinIntoNoteInfo) info;
            transformIntoNote(i.getCoin());
        }
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);
        comboCounter.update(deltaTime);

        this.timeElapsed += deltaTime;
    }

    private void transformIntoNote(Entity coin) {
        SimpleSkelAnimInfo.inst().setAnimation(ctx, coin, "transform");

        // A random scale in [0.5, 2.0] makes transforms differ in speed; 2.0 plays "transform"
        // twice as fast as 1.0.
        float timeScale = MathUtils.random(0.5f, 2.0f);
        SimpleSkelAnimInfo.inst().setTimeScale(ctx, coin, timeScale);
    }

    /**
     * Combo state lives in SessionLoot (sinceLastPick, coinComboStack), so this class holds only
     * the context.
     */
    private static class ComboCounter {
        /**
         * Caps the tone index, so tone names run from coin_tone0 to coin_tone15.
         */
        private static final int SOUND_VARIATIONS = 15;

        // Max delay between two picks that keeps the combo going.
        private static final float SUSTAIN = 0.75f;
        private final GameContext ctx;

        public ComboCounter(GameContext ctx) {
            this.ctx = ctx;
        }

        public void coinCollected() {
            GameSoundManager sm = ctx.getSounds();
            sm.playSound(Sounds.COIN_CLICKS.random(), 0.85f);

            SessionLoot loot = ctx.getSessionData().loot;
            // Example: picks 0.5 s apart raise the stack 0, 1, 2 and call handleCoinCombo on each
            // raise; a 1 s gap resets it to 0.
            if (loot.sinceLastPick < SUSTAIN) {
                loot.coinComboStack++;
                // Handle coin combo.
                GameUtil.handleCoinCombo(ctx);

            } else {
                // Combo is over
                loot.coinComboStack = 0;
            }
            // Reset after the comparison, so the next pick is timed from this one.
            loot.sinceLastPick = 0f;

            // A stack of 20 gives coin_tone15; a broken combo gives coin_tone0.
            String soundName = "coin_tone" + Math.min(loot.coinComboStack, SOUND_VARIATIONS);
            sm.playSound(soundName, 0.1f);
        }

        public void update(float deltaTime) {
            SessionLoot loot = ctx.getSessionData().loot;
            loot.sinceLastPick += deltaTime;
        }
    }

    /**
     * Pooled: obtain fills ctx and e, and Pools.free calls reset, which nulls them, so free must
     * be the last step in each branch.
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
            ctx = null;
            e = null;
        }

        @Override
        public void event(AnimationState.TrackEntry entry, Event event) {
            String eventName = event.getData().getName();
            // Skeleton events with other names are ignored and leave the listener attached.
            switch (eventName) {
                case "consumption_complete": {
                    ctx.removeEntity(e);
                    SimpleSkelAnimInfo.inst().removeListener(ctx, e, this);
                    Pools.free(this);
                }
                break;

                case "transform_complete": {
                    PooledEngine engine = ctx.getEngine();

                    SpatialComponent sp = Mappers.SPATIAL.get(e);
                    // The position is copied before removeEntity because a PooledEngine returns a
                    // removed entity's components to pools.
                    float x = sp.x, y = sp.y;

                    engine.removeEntity(e);

                    Entity note = PickableItems.createNote(x, y, true, ctx);
                    engine.addEntity(note);

                    Entity entity = engine.createEntity();
                    DrawableFactory.initParticles(ctx, entity, "coin_shards0");
                    DrawableFactory.setPosition(entity, note);
                    // The shard particles sit on the note, draw one order step above it and remove
                    // themselves when finished.
                    DrawableFactory.setOrderRelative(entity, note, 1);
                    DrawableFactory.destroyParticlesOnCompletion(entity);
                    engine.addEntity(entity);

                    SimpleSkelAnimInfo.inst().removeListener(ctx, e, this);
                    Pools.free(this);
                } break;
            }
        }
    }
}

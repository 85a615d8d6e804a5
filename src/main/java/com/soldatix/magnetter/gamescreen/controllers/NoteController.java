/*
 * Runs note pickups. Each entity that gains a NoteComponent starts looping skeleton animations,
 * shifted by a time offset. A NoteCollectedInfo event plays the consume animation, updates the
 * coin and note combos in ComboCounter, and adds one raw gold plus score scaled by the session
 * score multiplier. A pooled AnimationListener removes the note when consume emits
 * "consumption_complete". The entity listener and the event handler are registered in
 * addedToEngine and removed in removedFromEngine; update advances both timers each frame.
 */
package com.soldatix.magnetter.gamescreen.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.Sounds;
import com.soldatix.magnetter.gamescreen.common.GameUtil;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.objects.NoteComponent;
import com.soldatix.magnetter.gamescreen.events.ItniaRockWaveInfo;
import com.soldatix.magnetter.gamescreen.events.NoteCollectedInfo;
import com.soldatix.magnetter.gamescreen.events.SimpleSkelAnimInfo;
import com.soldatix.magnetter.gamescreen.session.SessionLoot;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class NoteController extends BaseController implements EventHandler, EntityListener {
    /**
     * Seconds accumulated by update; it feeds the animation offset of newly spawned notes, so
     * notes spawned at different times start out of phase.
     */
    private float timeElapsed = 0f;

    private ComboCounter comboCounter;

    public NoteController(GameContext ctx) {
        super(ctx);
        // Processing must be on for update to run; without it timeElapsed and the combo timer
        // would never advance.
        setProcessing(true);
        comboCounter = new ComboCounter();
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        // The family limits entityAdded to entities that carry a NoteComponent.
        engine.addEntityListener(Family.all(NoteComponent.class).get(), this);

        ctx.getEventManager().addHandler(this, NoteCollectedInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        engine.removeEntityListener(this);

        ctx.getEventManager().removeHandler(this);
    }

    @Override
    public void entityAdded(Entity entity) {
        SimpleSkelAnimInfo.inst().track(0).setAnimationLoop(ctx, entity, "appear", "idle");
        SimpleSkelAnimInfo.inst().track(1).setAnimationLoop(ctx, entity, "glowing");

        // Offset = elapsed time plus a third of the y position; e.g. timeElapsed 2 and y 30
        // advance the animations by 12 seconds.
        final float timeAddition = this.timeElapsed + Mappers.SPATIAL.get(entity).y / 3;
        final boolean transformedFromCoin = entity.getComponent(NoteComponent.class).transformedFromCoin;
        // Coin-transformed notes shift only the glowing track, so track 0 still plays "appear"
        // from its start; regular notes shift every track.
        if (transformedFromCoin) {
            // Animation offset for coins transformed notes
            SimpleSkelAnimInfo.inst().track(1).addTime(ctx, entity, timeAddition);
        } else {
            // Animation offset for regular notes
            SimpleSkelAnimInfo.inst().allTracks().addTime(ctx, entity, timeAddition);
        }
    }

    @Override
    public void entityRemoved(Entity entity) {
    }

    @Override
    public void update(float deltaTime) {
        timeElapsed += deltaTime;
        comboCounter.update(deltaTime);
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof NoteCollectedInfo) {
            onCollected(source);
        }
    }

    private void onCollected(Entity note) {
        // The consume animation is set before the listener is attached, and the listener stays
        // until consume emits "consumption_complete".
        SimpleSkelAnimInfo.inst().setAnimation(ctx, note, "consume");
        SimpleSkelAnimInfo.inst().addListener(ctx, note, AnimationListener.obtain(ctx, note));

        comboCounter.noteCollected();
        // Each note is worth one raw gold and one point times the score multiplier.
        ctx.getSessionData().loot.addRawGold(1);
        ctx.getSystems().scoreSystem.addScore(ctx.getSessionData().getScoreMultiplier() * 1);
    }

    /**
     * Tracks two chains of quick pickups: the coin combo kept in the shared SessionLoot, and a
     * note-only combo kept here.
     */
    private class ComboCounter {
        /**
         * Sound names are NOTE_PICK_UP followed by the indexes 0 to 3.
         */
        private static final int NOTE_SOUNDS_SIZE = 4;
        /**
         * Largest gap in seconds between picks that still extends a combo.
         */
        private static final float SUSTAIN = 0.75f;

        /**
         * Starts at 0, so a note picked within 0.75 seconds of construction already counts as a
         * combo step.
         */
        private float sinceLastNotePick;
        private int noteComboStack;

        private Array<String> sounds = new Array<>();

        public ComboCounter() {
            for (int i = 0; i < NOTE_SOUNDS_SIZE; i++) {
                sounds.add(Sounds.NOTE_PICK_UP + i);
            }
        }

        private void noteCollected() {
            final SessionLoot loot = ctx.getSessionData().loot;
            // Coin combo handling
            if (loot.sinceLastPick < SUSTAIN) {
                // Sounds are shuffled only when a coin combo begins (stack 0 to 1), so one combo
                // keeps one sound order.
                if (loot.coinComboStack == 0) {
                    sounds.shuffle();
                }

                loot.coinComboStack++;
                GameUtil.handleCoinCombo(ctx);
            } else {
                loot.coinComboStack = 0;
            }
            // Note combo handling
            if (sinceLastNotePick < SUSTAIN) {
                noteComboStack++;

                if (ctx.getDataProvider().getProgressBonuses().intniaMusifyHasRockPower) {
                    // The stack is 0 on the first note of a chain, so with rock power the 11th,
                    // 21st and so on consecutive notes (stack 10, 20) dispatch a rock wave.
                    if (noteComboStack % 10 == 0) {
                        ItniaRockWaveInfo.dispatch(ctx);
                    }
                }
            } else {
                noteComboStack = 0;
            }

            // Both timers reset only after the checks above, so those checks measure the gap to
            // the previous pick.
            sinceLastNotePick = 0f;
            loot.sinceLastPick = 0f;

            // Sound processing
            String soundName = sounds.get(loot.coinComboStack % sounds.size);
            float soundVolume = 0.75f + 0.075f * (loot.coinComboStack % 3);
            ctx.getSounds().playSound(soundName, soundVolume);
        }

        public void update(float deltaTime) {
            sinceLastNotePick += deltaTime;
        }

    }

    /**
     * One pooled instance per collected note; obtain fills ctx and e, and reset clears them when
     * the instance goes back to the pool.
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
            // Only "consumption_complete" is acted on. Freeing comes last because removeEntity and
            // removeListener still need e and ctx, and freeing runs reset.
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

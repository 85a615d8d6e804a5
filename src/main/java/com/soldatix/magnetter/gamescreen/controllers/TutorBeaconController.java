/*
 * Animates tutorial beacons and plays their pickup. Each beacon added to the engine starts three
 * looping tracks, pushed ahead by the time elapsed plus a third of its y position, so beacons
 * added at other times or heights run out of step. Each beacon also gets a pooled listener. A
 * BeaconCollectedInfo starts "consume" on the source beacon and plays a random pickup sound. When
 * that animation fires "consumption_complete", the listener removes the beacon, unregisters itself
 * and returns to the pool.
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
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.objects.BeaconComponent;
import com.soldatix.magnetter.gamescreen.events.BeaconCollectedInfo;
import com.soldatix.magnetter.gamescreen.events.SimpleSkelAnimInfo;
import com.soldatix.magnetter.gamescreen.systems.GameSoundManager;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class TutorBeaconController extends BaseController implements EventHandler, EntityListener{

    // Counters
    private float timeElapsed = 0f;

    public TutorBeaconController(GameContext ctx) {
        super(ctx);
        // Processing must be on so update keeps adding to timeElapsed.
        setProcessing(true);
    }

    @Override
    public void addedToEngine(Engine engine) {
        engine.addEntityListener(Family.all(BeaconComponent.class).get(), this);

        ctx.getEventManager().addHandler(this, BeaconCollectedInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        engine.removeEntityListener(this);

        ctx.getEventManager().removeHandler(this);
    }

    ///////////////////////////////
    //region Event listeners
    ///////////////////////////////

    @Override
    public void entityAdded(Entity entity) {
        SimpleSkelAnimInfo.inst().track(0).setAnimationLoop(ctx, entity, "idle");
        SimpleSkelAnimInfo.inst().track(1).setAnimationLoop(ctx, entity, "glowing");
        SimpleSkelAnimInfo.inst().track(2).setAnimationLoop(ctx, entity, "blinking");

        // E.g. timeElapsed 2 seconds and y 6 give 2 + 6/3 = 4 seconds added to every track.
        float timeAddition = timeElapsed + Mappers.SPATIAL.get(entity).y / 3f;
        SimpleSkelAnimInfo.inst().allTracks().addTime(ctx, entity, timeAddition);

        // A listener is taken from the pool for each beacon; it frees itself once the beacon is
        // consumed.
        SimpleSkelAnimInfo.inst().addListener(ctx, entity, AnimationListener.obtain(ctx, entity));
    }

    @Override
    public void entityRemoved(Entity entity) {
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof BeaconCollectedInfo) {
            // The event's source is the collected beacon.
            handleBeaconCollected(source);
        }
    }

    //endregion

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);

        // Accumulates for as long as the controller is processed and is never reset.
        timeElapsed += deltaTime;
    }

    private void handleBeaconCollected(Entity beacon) {
        // The "consume" animation is the one whose "consumption_complete" event the beacon's
        // listener waits for.
        SimpleSkelAnimInfo.inst().setAnimation(ctx, beacon, "consume");

        GameSoundManager sm = ctx.getSounds();
        // Picks one name from the pickup sound set each time, played at 0.75 volume.
        String soundName = Sounds.BEACON_PICKUPS.random();
        sm.playSound(soundName, 0.75f);
    }

    public static class AnimationListener extends AnimationState.AnimationStateAdapter implements Pool.Poolable {
        private GameContext ctx;
        private Entity e;

        /**
         * Pools.obtain reuses a freed instance or creates one, so both fields are set after it,
         * since reset cleared them on free.
         */
        public static AnimationListener obtain(GameContext ctx, Entity e) {
            AnimationListener listener = Pools.obtain(AnimationListener.class);
            listener.ctx = ctx;
            listener.e = e;
            return listener;
        }

        @Override
        public void reset() {
            // Cleared on free so a pooled instance keeps no reference to a removed beacon or its
            // context.
            ctx = null;
            e = null;
        }

        @Override
        public void event(AnimationState.TrackEntry entry, Event event) {
            switch (event.getData().getName()) {
                case "consumption_complete":
                    // Freeing comes last: Pools.free calls reset, which nulls ctx and e, and both
                    // calls before it need them.
                    ctx.removeEntity(e);
                    SimpleSkelAnimInfo.inst().removeListener(ctx, e, this);
                    Pools.free(this);
                    break;
            }
        }
    }

}

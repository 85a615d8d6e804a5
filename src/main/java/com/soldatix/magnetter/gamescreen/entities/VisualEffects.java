/*
 * Spawns a one-shot shock-wave animation. It builds a Spine skeleton entity, scales it relative to
 * SHOCK_WAVE_SIZE and tints the attachment in the "wave" slot. Starting the animation is deferred
 * until the entity is added to the engine. A completion listener registered at that point removes
 * the entity from the engine, so the effect cleans itself up once the caller has added it.
 */
package com.soldatix.magnetter.gamescreen.entities;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.SkelAnimSoundComponent;
import com.soldatix.magnetter.gamescreen.events.EntityLifecycleActionInfo;
import com.soldatix.magnetter.gamescreen.events.SimpleSkelAnimInfo;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.attachments.RegionAttachment;

public class VisualEffects {

    /**
     * Size the skeleton has at scale 1. A requested size of 18 gives scale 18 / 9 = 2, and 4.5
     * gives 0.5.
     */
    public static final float SHOCK_WAVE_SIZE = 9f;

    /**
     * rgba8888 is a packed colour read by libGDX Color.set(int) as red, green, blue, alpha bytes.
     * A size of 0 yields scale 0.
     */
    public static Entity shockWave(final GameContext ctx, float x, float y, float size, int rgba8888) {
        PooledEngine engine = ctx.getEngine();
        final Entity entity = engine.createEntity();

        // The spatial and skeleton lookups below read components that no other step here adds, so
        // this call must come first.
        DrawableFactory.initSkeleton(ctx, entity, "shock_wave0");
        entity.add(engine.createComponent(SkelAnimSoundComponent.class).init());

        // Scale and position
        Mappers.SPATIAL.get(entity)
                .setPosition(x, y)
                .setScale(size / SHOCK_WAVE_SIZE);

        // Set color
        RegionAttachment waveImage = (RegionAttachment) Mappers.SKELETON.get(entity).skeleton.findSlot("wave").getAttachment();
        // Tints the attachment in place through its own Color object rather than replacing the
        // attachment.
        waveImage.getColor().set(rgba8888);

        // Play effect
        EntityLifecycleActionInfo.onAdded(ctx, entity, new Runnable() {
            @Override
            public void run() {
                // Runs only after the entity has been added to the engine, so the animation starts
                // once systems can process it.
                SimpleSkelAnimInfo.inst().setAnimation(ctx, entity, "animation");
                SimpleSkelAnimInfo.inst().addListener(ctx, entity, new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        // Unregisters this listener before removing the entity, so it does not
                        // stay attached to that entity.
                        SimpleSkelAnimInfo.inst().removeListener(ctx, entity, this);
                        ctx.getEngine().removeEntity(entity);
                    }
                });
            }
        });

        // The entity is returned unadded; until the caller adds it, neither the animation nor the
        // removal runs.
        return entity;
    }
}

/*
 * Drives the Itnia hero's animations and effects. The constructor starts looping flying, blinking,
 * hair and glow animations on separate tracks and spawns a jet-flame particle entity pinned to a
 * skeleton bone. handle first passes events to HeroController and then plays an impact animation
 * on face impact. It also steps the guitar animations through the Musify spell's phases and spawns
 * a self-removing rock-wave effect with sound, camera shake and an explosion.
 */
package com.soldatix.magnetter.gamescreen.controllers.heroes;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.RenderOrder;
import com.soldatix.magnetter.gamescreen.Sounds;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.BoneJointComponent;
import com.soldatix.magnetter.gamescreen.components.BoundDeletionComponent;
import com.soldatix.magnetter.gamescreen.components.render.SkeletonAnimationComponent;
import com.soldatix.magnetter.gamescreen.events.CameraShakeInfo;
import com.soldatix.magnetter.gamescreen.events.EntityLifecycleActionInfo;
import com.soldatix.magnetter.gamescreen.events.GameStateChangedInfo;
import com.soldatix.magnetter.gamescreen.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.gamescreen.events.ItniaRockWaveInfo;
import com.soldatix.magnetter.gamescreen.events.SimpleSkelAnimInfo;
import com.soldatix.magnetter.gamescreen.events.spells.MusifySpellInfo;
import com.esotericsoftware.spine.AnimationState;

class ItniaController extends HeroController {

    /**
     * Each animation runs on its own track index so they can play together. The guitar uses two
     * tracks so its ending loop can overlap the playing loop and be stopped on its own.
     */
    private static final int TRACK_GENERAL = 1;
    private static final int TRACK_EYES_BLINKING = 2;
    private static final int TRACK_HAIR_SWING0 = 3;
    private static final int TRACK_HAIR_SWING1 = 4;
    private static final int TRACK_PENDANT_SWAY = 5;
    private static final int TRACK_IMPACT = 6;
    private static final int TRACK_GUITAR_ENDING = 7;
    private static final int TRACK_GUITAR = 8;

    private Entity jetFlame;

    public ItniaController(GameContext ctx, Entity hero) {
        super(ctx, hero);
        // These events add to the ones HeroController registered; the spell and rock-wave events
        // are handled only in this class.
        ctx.getEventManager().addHandler(this,
                HeroFaceImpactInfo.class, GameStateChangedInfo.class, MusifySpellInfo.class, ItniaRockWaveInfo.class);

        playFlyingAnimation();
        SimpleSkelAnimInfo.inst().track(TRACK_EYES_BLINKING).setAnimationLoop(ctx, hero, "eyes_blinking");
        SimpleSkelAnimInfo.inst().track(TRACK_HAIR_SWING0).setAnimationLoop(ctx, hero, "hair_swing0");
        SimpleSkelAnimInfo.inst().track(TRACK_HAIR_SWING1).setAnimationLoop(ctx, hero, "hair_swing1");
        SimpleSkelAnimInfo.inst().track(20).setAnimationLoop(ctx, hero, "jet_glow");

        initJetParticles();
    }

    private void initJetParticles() {
        jetFlame = new Entity();
        DrawableFactory.initParticles(ctx, jetFlame, "jet_flame_itnia");
        // One below the hero's order, placing the flame next to the hero in draw order.
        DrawableFactory.setOrder(jetFlame, Mappers.ORDER.get(hero).order - 1);

        // Pinned to the hero's "jet_particles" bone and rotates with it.
        BoneJointComponent joint = ctx.createComponent(BoneJointComponent.class).init(hero, "jet_particles");
        joint.inheritRotation = true;
        jetFlame.add(joint);

        jetFlame.add(ctx.createComponent(BoundDeletionComponent.class).init(hero));

        Mappers.SPATIAL.get(jetFlame).setScale(0.5f);
        ctx.getEngine().addEntity(jetFlame);
    }

    @Override
    protected void setVisibility(boolean visibility) {
        super.setVisibility(visibility);

        // Shows or hides the flame together with the hero.
        Mappers.VISIBILITY.get(jetFlame).visible = visibility;
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        super.handle(info, source);

        if (info instanceof HeroFaceImpactInfo) {
            playImpactAnimation();
        }
        else if (info instanceof GameStateChangedInfo) {
            GameStateChangedInfo gameStateInfo = (GameStateChangedInfo) info;
        }
        else if (info instanceof MusifySpellInfo) {
            MusifySpellInfo i = (MusifySpellInfo) info;
            handleSpellEvent(i);
        }
        else if (info instanceof ItniaRockWaveInfo) {
            makeRockWave();
        }
    }

    private void makeRockWave() {
        final PooledEngine engine = ctx.getEngine();

        // A pooled entity taken from the engine; it is handed back through engine.removeEntity
        // when its animation completes.
        final Entity rockWave = engine.createEntity();
        DrawableFactory.initSkeleton(ctx, rockWave, "itnia_rock_wave");
        DrawableFactory.setOrder(rockWave, RenderOrder.TOP_EFFECTS);
        DrawableFactory.setPosition(rockWave, hero);
        rockWave.add(engine.createComponent(SkeletonAnimationComponent.class).init());
        // The listener and animation are attached in the onAdded callback, so they apply only
        // after addEntity below has put the rock wave into the engine, not at creation.
        EntityLifecycleActionInfo.onAdded(ctx, rockWave, new Runnable() {
            @Override
            public void run() {
                SimpleSkelAnimInfo.inst().addListener(ctx, rockWave, new AnimationState.AnimationStateAdapter() {
                    @Override
                    public void complete(AnimationState.TrackEntry entry) {
                        super.complete(entry);

                        // Removes the rock wave as soon as its animation completes, so each wave
                        // lives for a single play of "animation".
                        engine.removeEntity(rockWave);
                    }
                });
                SimpleSkelAnimInfo.inst().addAnimation(ctx, rockWave, "animation");
            }
        });
        engine.addEntity(rockWave);

        ctx.getSounds().playSound("rock_wave0", 1f);
        CameraShakeInfo.dispatchAverage(ctx);

        // The explosion is made at the hero's current position with 4f, alongside the sound and
        // the average camera shake.
        ctx.getUtils().explosionUtil.makeExplosion(spatial.x, spatial.y, 4f);
    }

    private void handleSpellEvent(MusifySpellInfo i) {
        // BEGIN passes both "guitar_appear" and "guitar_playing" to the guitar track's loop and
        // plays the Musify sound at 0.95. FADING starts "guitar_ending" on its own track over that
        // loop. END plays "guitar_disappear" on the guitar track and stops the ending track. Any
        // other phase does nothing.
        switch (i.phase) {
            case BEGIN:
                SimpleSkelAnimInfo.inst().track(TRACK_GUITAR)
                        .setAnimationLoop(ctx, hero, "guitar_appear", "guitar_playing");
                ctx.getSounds().playSound(Sounds.MUSIFY, .95f);
                break;
            case FADING:
                SimpleSkelAnimInfo.inst().track(TRACK_GUITAR_ENDING).setAnimationLoop(ctx, hero, "guitar_ending");
                break;
            case END:
                SimpleSkelAnimInfo.inst().track(TRACK_GUITAR).setAnimation(ctx, hero, "guitar_disappear");
                SimpleSkelAnimInfo.inst().track(TRACK_GUITAR_ENDING).stop(ctx, hero);
                break;
            default:
                break;
        }
    }

    //region Animations
    private void playFlyingAnimation() {
        SimpleSkelAnimInfo.inst().track(TRACK_GENERAL).setAnimationLoop(ctx, hero, "flying");
    }

    private void playImpactAnimation() {
        SimpleSkelAnimInfo.inst().track(TRACK_IMPACT).setAnimation(ctx, hero, "impact");
    }
    //endregion
}

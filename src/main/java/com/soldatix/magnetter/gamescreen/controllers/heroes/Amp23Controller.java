/*
 * Drives the skeleton animations and spell effects of one hero. The constructor subscribes to
 * impact and spell events, pins two jet-flame particle entities to skeleton bones and starts the
 * idle loops. Each animation group has its own track index so the groups play at once: body
 * reactions on TRACK_BODY, gun poses on TRACK_GUN_MOVING and the ready loop on TRACK_GUN_SHAKING.
 * The controller joins the SpellManager as a listener only when SpellInitializedInfo arrives, and
 * leaves in dispose. A lightning hit draws a beam from the gun bone to the target, with sparks at
 * both ends, a camera shake and a sound.
 */
package com.soldatix.magnetter.gamescreen.controllers.heroes;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.RenderOrder;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.BoneJointComponent;
import com.soldatix.magnetter.gamescreen.components.BoundDeletionComponent;
import com.soldatix.magnetter.gamescreen.components.InfoComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.render.AtlasRefComponent;
import com.soldatix.magnetter.gamescreen.components.render.DrawOrderComponent;
import com.soldatix.magnetter.gamescreen.components.render.LayerComponent;
import com.soldatix.magnetter.gamescreen.components.render.LightningRenderComponent;
import com.soldatix.magnetter.gamescreen.components.render.VisibilityComponent;
import com.soldatix.magnetter.gamescreen.events.CameraShakeInfo;
import com.soldatix.magnetter.gamescreen.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.gamescreen.events.SimpleSkelAnimInfo;
import com.soldatix.magnetter.gamescreen.events.SpellInitializedInfo;
import com.soldatix.magnetter.gamescreen.events.spells.BurstSpellInfo;
import com.soldatix.magnetter.gamescreen.events.spells.LightningSpellHitInfo;
import com.soldatix.magnetter.gamescreen.events.spells.LightningSpellInfo;
import com.soldatix.magnetter.gamescreen.spells.SpellListener;
import com.soldatix.magnetter.gamescreen.spells.SpellManager;
import com.soldatix.magnetter.gamescreen.spells.SpellState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;

/**
 * Controller for Amp-23 hero.
 * Plays the hero's skeleton animations and the lightning spell visual effects.
 */
class Amp23Controller extends HeroController implements SpellListener {

    /**
     * Gun bone where each lightning beam starts and where the first spark burst is pinned.
     */
    private static final String BONE_SHOT_SOURCE = "shot_source";

    private static final int TRACK_WIRES = 0;
    private static final int TRACK_LIGHTS = 1;
    private static final int TRACK_JET_CHATTER = 2;
    private static final int TRACK_FACE_FLICKERING = 3;
    private static final int TRACK_BODY = 4;
    private static final int TRACK_GUN_SHAKING = 5;
    private static final int TRACK_GUN_MOVING = 6;

    private Entity jetFlameLeft;
    private Entity jetFlameRight;

    public Amp23Controller(GameContext ctx, Entity hero) {
        super(ctx, hero);

        ctx.getEventManager().addHandler(this,
                HeroFaceImpactInfo.class,
                BurstSpellInfo.class,
                SpellInitializedInfo.class,
                LightningSpellHitInfo.class,
                LightningSpellInfo.class);
        initJetParticles();

        SimpleSkelAnimInfo.inst().track(TRACK_WIRES).setAnimationLoop(ctx, hero, "wires");
        SimpleSkelAnimInfo.inst().track(TRACK_LIGHTS).setAnimationLoop(ctx, hero, "lights");
        SimpleSkelAnimInfo.inst().track(TRACK_JET_CHATTER).setAnimationLoop(ctx, hero, "jet_chatter");
        SimpleSkelAnimInfo.inst().track(TRACK_FACE_FLICKERING).setAnimationLoop(ctx, hero, "face_flickering");
        // Jet glow loops on track 20, an index outside the named constants, so it runs alongside
        // all of them.
        SimpleSkelAnimInfo.inst().track(20).setAnimationLoop(ctx, hero, "jet_glow");

        playFlyingAnimation();
    }

    @Override
    public void dispose() {
        super.dispose();
        // This pairs with the addListener call made when SpellInitializedInfo is handled.
        ctx.getSpellManager().removeListener(this);
    }

    @Override
    protected void setVisibility(boolean visibility) {
        super.setVisibility(visibility);
        // The flames are separate entities, so their visibility has to be set along with the
        // hero's.
        Mappers.VISIBILITY.get(jetFlameRight).visible = visibility;
        Mappers.VISIBILITY.get(jetFlameLeft).visible = visibility;
    }

    /**
     * Both flames are built the same way: particles one draw order below the hero so they render
     * behind it, pinned to a jet bone whose rotation they follow, scaled to half size, and added
     * to the engine after all components are set.
     */
    private void initJetParticles() {
        jetFlameLeft = ctx.createEntity();
        DrawableFactory.initParticles(ctx, jetFlameLeft, "jet_flame_amp23");
        DrawableFactory.setOrder(jetFlameLeft, Mappers.ORDER.get(hero).order - 1);

        BoneJointComponent joint = ctx.createComponent(BoneJointComponent.class).init(hero, "jet_flame_l");
        joint.inheritRotation = true;
        jetFlameLeft.add(joint);
        jetFlameLeft.add(ctx.createComponent(BoundDeletionComponent.class).init(hero));

        Mappers.SPATIAL.get(jetFlameLeft).setScale(0.5f);
        ctx.getEngine().addEntity(jetFlameLeft);

        jetFlameRight = ctx.createEntity();
        DrawableFactory.initParticles(ctx, jetFlameRight, "jet_flame_amp23");
        DrawableFactory.setOrder(jetFlameRight, Mappers.ORDER.get(hero).order - 1);

        joint = ctx.createComponent(BoneJointComponent.class).init(hero, "jet_flame_r");
        joint.inheritRotation = true;
        jetFlameRight.add(joint);
        jetFlameRight.add(ctx.createComponent(BoundDeletionComponent.class).init(hero));

        Mappers.SPATIAL.get(jetFlameRight).setScale(0.5f);
        ctx.getEngine().addEntity(jetFlameRight);
    }

    @Override
    public void stateChanged(SpellState state) {
    }

    @Override
    public void chargeChanged(int current, int max) {
        // Only partial charges move the gun. With max 3, current 1 or 2 plays gun_charge, while 0
        // and 3 do not.
        if (current > 0 && current < max) {
            playChargeGun();
        }
    }

    @Override
    public void spellActivated() {
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        // Base handling runs first for every event, whichever branch follows.
        super.handle(info, source);
        if (info instanceof HeroFaceImpactInfo) {
            playImpactAnimation();
        } else if (info instanceof SpellInitializedInfo) {
            SpellManager sm = ctx.getSpellManager();
            sm.addListener(this);
            // A spell that is already charged when initialized shows the gun in its preparing pose
            // at once.
            if (sm.hasSpell() && sm.getSpell().isCharged()) {
                playPreparingGun();
            }
        } else if (info instanceof LightningSpellHitInfo) {
            LightningSpellHitInfo i = (LightningSpellHitInfo) info;
            // Only the VISUAL phase has an effect; any other phase is ignored.
            switch (i.phase) {
                case VISUAL:
                    createLightningEffect(i);
                    playFireGun();
                    break;
            }
        } else if (info instanceof LightningSpellInfo) {
            LightningSpellInfo i = (LightningSpellInfo) info;
            switch (i.phase) {
                // START plays the preparing pose on the moving track and loops gun_ready on the
                // separate shaking track so both run together; END hides the gun and stops that
                // loop.
                case START:
                    playPreparingGun();
                    SimpleSkelAnimInfo.inst().track(TRACK_GUN_SHAKING).setAnimationLoop(ctx, hero, "gun_ready");
                    break;
                case END:
                    playHidingGun();
                    SimpleSkelAnimInfo.inst().track(TRACK_GUN_SHAKING).stop(ctx, hero);
                    break;
            }
        }
    }

    private void playFlyingAnimation() {
        SimpleSkelAnimInfo.inst().track(TRACK_BODY).setAnimationLoop(ctx, hero, "body_flying");
    }

    private void playImpactAnimation() {
        SimpleSkelAnimInfo.inst().track(TRACK_BODY).setAnimationLoop(ctx, hero, "body_impact", "body_flying");
    }

    private void playFireGun() {
        SimpleSkelAnimInfo.inst().track(TRACK_GUN_MOVING).setAnimation(ctx, hero, "gun_fire");
    }

    private void playChargeGun() {
        SimpleSkelAnimInfo.inst().track(TRACK_GUN_MOVING).setAnimation(ctx, hero, "gun_charge");
    }

    private void playPreparingGun() {
        SimpleSkelAnimInfo.inst().track(TRACK_GUN_MOVING).setAnimation(ctx, hero, "gun_preparing");
    }

    private void playHidingGun() {
        SimpleSkelAnimInfo.inst().track(TRACK_GUN_MOVING).addAnimation(ctx, hero, "gun_hiding");
    }

    private void createLightningEffect(LightningSpellHitInfo info) {
        // skeleton comes from HeroController. If the shot_source bone is missing, the error is
        // logged and the whole effect, including sparks, shake and sound, is skipped.
        Skeleton skel = skeleton.skeleton;
        Bone gunBall = skel.findBone(BONE_SHOT_SOURCE);
        if (gunBall == null) {
            Gdx.app.error(Amp23Controller.class.getSimpleName(), "Can't find bone " + BONE_SHOT_SOURCE + " to create lightning spell effect.");
        } else {
            // Both beam end points are read here as plain numbers: the gun bone's world position
            // and the target entity's spatial position.
            final float x0 = gunBall.getWorldX();
            final float y0 = gunBall.getWorldY();

            SpatialComponent targetSpatial = Mappers.SPATIAL.get(info.target);
            final float x1 = targetSpatial.x;
            final float y1 = targetSpatial.y;

            PooledEngine engine = ctx.getEngine();
            Entity lightning = ctx.createEntity()
                    .add(engine.createComponent(LightningRenderComponent.class).init(x0, y0, x1, y1))
                    .add(engine.createComponent(InfoComponent.class).init("Lightning effect component"))
                    .add(engine.createComponent(DrawOrderComponent.class).init(RenderOrder.TOP_EFFECTS))
                    .add(engine.createComponent(VisibilityComponent.class).init())
                    .add(engine.createComponent(AtlasRefComponent.class).init("amp-23"))
                    .add(engine.createComponent(LayerComponent.class).init(EntityUtils.obtainGeneralLayer(ctx)));
            engine.addEntity(lightning);

            // Two spark bursts sit one order above the hero, and each is destroyed when its
            // particles finish. This one follows the gun bone through a BoneJointComponent; the
            // next is placed at the beam's end point.
            Entity sparks = ctx.createEntity();
            DrawableFactory.initParticles(ctx, sparks, "amp23_sparks0");
            DrawableFactory.destroyParticlesOnCompletion(sparks);
            DrawableFactory.setOrder(sparks, Mappers.ORDER.get(hero).order + 1);
            sparks.add(ctx.createComponent(BoneJointComponent.class).init(hero, BONE_SHOT_SOURCE));
            ctx.getEngine().addEntity(sparks);

            sparks = ctx.createEntity();
            DrawableFactory.initParticles(ctx, sparks, "amp23_sparks0");
            DrawableFactory.destroyParticlesOnCompletion(sparks);
            DrawableFactory.setOrder(sparks, Mappers.ORDER.get(hero).order + 1);
            Mappers.SPATIAL.get(sparks).setPosition(x1, y1);
            ctx.getEngine().addEntity(sparks);


            CameraShakeInfo.dispatchLow(ctx);

            // Picks one of the two surge sounds with equal chance.
            ctx.getSounds().playSound(MathUtils.randomBoolean() ? "electric_surge0" : "electric_surge1");
        }
    }

}

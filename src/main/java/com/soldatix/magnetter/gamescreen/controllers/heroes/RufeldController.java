/*
 * Controls the Rufeld hero's flying, impact and helmet animations and its two jet flame particle
 * emitters. The constructor registers for face-impact and crush-spell events, starts the flying
 * and blinking loops, and then creates the flames. Crush-spell phases drive a dedicated helmet
 * track: put on at BEGIN, a looping ending at FADING, taken off at END. Impacts play on their own
 * track, so they can overlap the helmet and flying animations.
 */
package com.soldatix.magnetter.gamescreen.controllers.heroes;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.BoneJointComponent;
import com.soldatix.magnetter.gamescreen.components.BoundDeletionComponent;
import com.soldatix.magnetter.gamescreen.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.gamescreen.events.SimpleSkelAnimInfo;
import com.soldatix.magnetter.gamescreen.events.spells.CrushSpellInfo;

class RufeldController extends HeroController {

    /**
     * Separate Spine tracks keep flying, blinking, impact and helmet animations independent of
     * each other.
     */
    private static final int TRACK_GENERAL = 1;
    private static final int TRACK_EYES_BLINKING = 2;
    private static final int TRACK_IMPACT = 3;
    private static final int TRACK_HELMET = 4;

    private Entity jetFlameLeft;
    private Entity jetFlameRight;

    public RufeldController(GameContext ctx, Entity hero) {
        super(ctx, hero);
        ctx.getEventManager().addHandler(this, HeroFaceImpactInfo.class, CrushSpellInfo.class);
        playFlyingAnimation();
        SimpleSkelAnimInfo.inst().track(TRACK_EYES_BLINKING).setAnimationLoop(ctx, hero, "eyes_blinking");
        SimpleSkelAnimInfo.inst().track(20).setAnimationLoop(ctx, hero, "jet_glow");

        // Flames are created last in the constructor; setVisibility dereferences them, so it is
        // only valid once construction finishes.
        initJetParticles();
    }

    /**
     * Creates left and right flame emitters that follow the "jet_flame_l" and "jet_flame_r" bones
     * with inherited rotation. Each is drawn one order below the hero, scaled to half size and
     * bound to the hero before being added to the engine.
     */
    private void initJetParticles() {
        jetFlameLeft = new Entity();
        DrawableFactory.initParticles(ctx, jetFlameLeft, "jet_flame_rufeld");
        DrawableFactory.setOrder(jetFlameLeft, Mappers.ORDER.get(hero).order - 1);
        BoneJointComponent joint = ctx.createComponent(BoneJointComponent.class).init(hero, "jet_flame_l");
        joint.inheritRotation = true;
        jetFlameLeft.add(joint);
        jetFlameLeft.add( ctx.createComponent(BoundDeletionComponent.class).init(hero) );
        Mappers.SPATIAL.get(jetFlameLeft).setScale(0.5f);
        ctx.getEngine().addEntity(jetFlameLeft);

        jetFlameRight = new Entity();
        DrawableFactory.initParticles(ctx, jetFlameRight, "jet_flame_rufeld");
        DrawableFactory.setOrder(jetFlameRight, Mappers.ORDER.get(hero).order - 1);
        joint = ctx.createComponent(BoneJointComponent.class).init(hero, "jet_flame_r");
        joint.inheritRotation = true;
        jetFlameRight.add(joint);
        jetFlameRight.add( ctx.createComponent(BoundDeletionComponent.class).init(hero) );
        Mappers.SPATIAL.get(jetFlameRight).setScale(0.5f);
        ctx.getEngine().addEntity(jetFlameRight);
    }

    @Override
    protected void setVisibility(boolean visibility) {
        // Flames are separate entities, so their visibility is mirrored here alongside the hero's.
        super.setVisibility(visibility);
        Mappers.VISIBILITY.get(jetFlameRight).visible = visibility;
        Mappers.VISIBILITY.get(jetFlameLeft).visible = visibility;
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        // Impact and crush events are fully handled here; only events of other types are passed on
        // to the base controller.
        if (info instanceof HeroFaceImpactInfo) {
            playImpactAnimation();
        }
        else
        if (info instanceof CrushSpellInfo) {
            CrushSpellInfo crushInfo = (CrushSpellInfo) info;
            switch (crushInfo.phase) {
                case BEGIN:
                    // The helmet is put on with a one-shot animation, while FADING uses a loop
                    // until END swaps in the removal animation.
                    SimpleSkelAnimInfo.inst().track(TRACK_HELMET).setAnimation(ctx, hero,"helmet_wearing");
                    App.inst().getSounds().playSound("helmet_equip0");
                    break;

                case FADING:
                    SimpleSkelAnimInfo.inst().track(TRACK_HELMET).setAnimationLoop(ctx, hero,"helmet_ending");
                    break;

                case END:
                    SimpleSkelAnimInfo.inst().track(TRACK_HELMET).setAnimation(ctx, hero, "helmet_loosing");
                    break;
            }
        }
        else {
            super.handle(info, source);
        }
    }

    private void playFlyingAnimation() {
        SimpleSkelAnimInfo.inst().track(TRACK_GENERAL).setAnimationLoop(ctx, hero, "flying");
    }

    private void playImpactAnimation() {
        // Impacts are not gated by the crush spell; they run on their own track on top of whatever
        // the helmet track plays.
        SimpleSkelAnimInfo.inst().track(TRACK_IMPACT).setAnimation(ctx, hero, "impact");
    }
}

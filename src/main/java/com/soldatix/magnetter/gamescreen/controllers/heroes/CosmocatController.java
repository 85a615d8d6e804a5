/*
 * Drives one hero's skeleton loops, two jet-flame particle entities and its twist spell reactions.
 * Flying loops run on the general and face tracks, with jet glow and tank jitter on tracks of
 * their own. A BEGIN twist event sets performingSpell and plays the twist, the spell circle and a
 * sound. END clears the flag, and while the flag is set, face impacts are ignored.
 */
package com.soldatix.magnetter.gamescreen.controllers.heroes;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.BoneJointComponent;
import com.soldatix.magnetter.gamescreen.components.BoundDeletionComponent;
import com.soldatix.magnetter.gamescreen.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.gamescreen.events.SimpleSkelAnimInfo;
import com.soldatix.magnetter.gamescreen.events.spells.TwistSpellInfo;

class CosmocatController extends HeroController {

    private static final int TRACK_GENERAL = 1;
    private static final int TRACK_FACE = 2;
    private static final int TRACK_JET = 3;
    private static final int TRACK_TANKS = 4;
    private static final int TRACK_SPELL_CIRCLE = 5;

    private Entity jetFlameLeft;
    private Entity jetFlameRight;

    /**
     * True from the twist spell's BEGIN event until its END event.
     */
    private boolean performingSpell;

    public CosmocatController(GameContext ctx, Entity hero) {
        super(ctx, hero);
        ctx.getEventManager().addHandler(this, HeroFaceImpactInfo.class, TwistSpellInfo.class);
        playFlyingAnimation();

        initJetParticles();

        SimpleSkelAnimInfo.inst().track(TRACK_JET).setAnimationLoop(ctx, hero, "jet_glow");
        SimpleSkelAnimInfo.inst().track(TRACK_TANKS).setAnimationLoop(ctx, hero, "tanks_jitter");
    }

    private void initJetParticles() {
        // The entity held in jetFlameRight follows bone jet_flame_l at scale 0.35, and
        // jetFlameLeft follows jet_flame_r at scale 0.5. Each is drawn one order below the hero
        // and follows its bone's rotation.
        jetFlameRight = new Entity();
        DrawableFactory.initParticles(ctx, jetFlameRight, "jet_flame_cosmocat");
        DrawableFactory.setOrder(jetFlameRight, Mappers.ORDER.get(hero).order - 1);

        BoneJointComponent joint = ctx.createComponent(BoneJointComponent.class).init(hero, "jet_flame_l");
        joint.inheritRotation = true;
        jetFlameRight.add(joint);
        jetFlameRight.add(ctx.createComponent(BoundDeletionComponent.class).init(hero));

        Mappers.SPATIAL.get(jetFlameRight).setScale(0.35f);
        ctx.getEngine().addEntity(jetFlameRight);

        jetFlameLeft = new Entity();
        DrawableFactory.initParticles(ctx, jetFlameLeft, "jet_flame_cosmocat");
        DrawableFactory.setOrder(jetFlameLeft, Mappers.ORDER.get(hero).order - 1);

        joint = ctx.createComponent(BoneJointComponent.class).init(hero, "jet_flame_r");
        joint.inheritRotation = true;
        jetFlameLeft.add(joint);
        jetFlameLeft.add(ctx.createComponent(BoundDeletionComponent.class).init(hero));

        Mappers.SPATIAL.get(jetFlameLeft).setScale(0.5f);
        ctx.getEngine().addEntity(jetFlameLeft);
    }

    @Override
    protected void setVisibility(boolean visibility) {
        super.setVisibility(visibility);
        // The flame entities are separate from the hero, so their visibility is set along with the
        // hero's.
        Mappers.VISIBILITY.get(jetFlameRight).visible = visibility;
        Mappers.VISIBILITY.get(jetFlameLeft).visible = visibility;
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        super.handle(info, source);
        if (info instanceof HeroFaceImpactInfo) {
            if (!performingSpell) {
                playImpactAnimation();
            }
        } else if (info instanceof TwistSpellInfo) {
            TwistSpellInfo i = (TwistSpellInfo) info;
            switch (i.phase) {
                case BEGIN:
                    performingSpell = true;
                    playTwistAnimation();

                    ctx.getSounds().playSound("cosmocat_twist0");
                    break;
                case END:
                    // END only clears the flag; the twist animation already set on the general
                    // track is left as it is here.
                    performingSpell = false;
                    break;
            }
        }
    }

    private void playFlyingAnimation() {
        SimpleSkelAnimInfo.inst().track(TRACK_GENERAL).setAnimationLoop(ctx, hero, "flying");
        SimpleSkelAnimInfo.inst().track(TRACK_FACE).setAnimationLoop(ctx, hero, "face_flying");
    }

    private void playImpactAnimation() {
        SimpleSkelAnimInfo.inst().track(TRACK_FACE).setAnimationLoop(ctx, hero, "face_impact", "face_flying");
    }

    private void playTwistAnimation() {
        // The twist shares TRACK_GENERAL with the flying loop and passes "flying" as its second
        // animation, while the spell circle plays on its own track alongside.
        SimpleSkelAnimInfo.inst().track(TRACK_GENERAL).setAnimationLoop(ctx, hero, "twist", "flying");
        SimpleSkelAnimInfo.inst().track(TRACK_SPELL_CIRCLE).setAnimation(ctx, hero, "spell_circle");
    }

}

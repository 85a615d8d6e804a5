/*
 * Drives a hero's skeleton animations and attaches jet smoke particles to it. The constructor
 * subscribes to face-impact and burst-spell events, starts looping animations on three separate
 * tracks, and spawns two particle entities pinned to the hero's jet bones. Each event goes to the
 * base handler first. A face impact then changes only the face track, to face_impact with
 * face_flying passed as a second name.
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
import com.soldatix.magnetter.gamescreen.events.spells.BurstSpellInfo;

class Hero0Controller extends HeroController {

    /**
     * Separate track indices let the body, face and jet animations play at the same time, so the
     * face track can change without touching the other two.
     */
    private static final int TRACK_GENERAL = 1;
    private static final int TRACK_FACE = 2;
    private static final int TRACK_JET = 3;

    public Hero0Controller(GameContext ctx, Entity hero) {
        super(ctx, hero);
        // After this registration, handle receives both event types. BurstSpellInfo has no branch
        // in this class, so only the base handle reacts to it.
        ctx.getEventManager().addHandler(this, HeroFaceImpactInfo.class, BurstSpellInfo.class);

        playFlyingAnimation();

        initJetParticles();
    }

    private void initJetParticles() {
        // Jet smoke 0
        {
            Entity jetSmoke0 = ctx.createEntity();
            DrawableFactory.initParticles(ctx, jetSmoke0, "jet_smoke0");
            // Keeps the smoke one order step below the hero. This reads the hero's order
            // component, so the hero must already have one when the controller is built.
            DrawableFactory.setOrder(jetSmoke0, Mappers.ORDER.get(hero).order - 1);

            BoneJointComponent joint0 = ctx.createComponent(BoneJointComponent.class)
                    .init(hero, "jet0");
            // The smoke follows the jet bone but does not take on its rotation.
            joint0.inheritRotation = false;
            jetSmoke0.add(joint0);

            // Links the smoke entity to the hero through a BoundDeletionComponent; jet smoke 1
            // below is set up the same way.
            jetSmoke0.add(ctx.createComponent(BoundDeletionComponent.class).init(hero));

            ctx.getEngine().addEntity(jetSmoke0);
        }
        // Jet smoke 1
        {
            Entity jetSmoke1 = ctx.createEntity();
            DrawableFactory.initParticles(ctx, jetSmoke1, "jet_smoke0");
            DrawableFactory.setOrder(jetSmoke1, Mappers.ORDER.get(hero).order - 1);

            BoneJointComponent joint1 = ctx.createComponent(BoneJointComponent.class)
                    .init(hero, "jet1");
            joint1.inheritRotation = false;
            jetSmoke1.add(joint1);

            jetSmoke1.add(ctx.createComponent(BoundDeletionComponent.class).init(hero));

            ctx.getEngine().addEntity(jetSmoke1);
        }
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        // The base handling runs first for every registered event, and only HeroFaceImpactInfo
        // adds anything here.
        super.handle(info, source);

        if (info instanceof HeroFaceImpactInfo) {
            playImpactAnimation();
        }
    }

    private void playFlyingAnimation() {
        SimpleSkelAnimInfo.inst().track(TRACK_GENERAL).setAnimationLoop(ctx, hero, "jetpack_action");
        SimpleSkelAnimInfo.inst().track(TRACK_FACE).setAnimationLoop(ctx, hero, "face_flying");
        SimpleSkelAnimInfo.inst().track(TRACK_JET).setAnimationLoop(ctx, hero, "jet_flaming2");
    }

    private void playImpactAnimation() {
        SimpleSkelAnimInfo.inst().track(TRACK_FACE).setAnimationLoop(ctx, hero, "face_impact", "face_flying");
    }
}

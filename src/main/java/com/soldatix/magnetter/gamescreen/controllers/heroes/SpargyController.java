/*
 * Controls the Spargy hero: flying and dash animations, feather particles, and the dash's
 * chest-opening bonus. It listens to impact, dash-spell and chest-detached events, and it
 * registers itself as the Spine listener for the hero's skeleton. A dash moves through three
 * steps. BEGIN starts the dash loop. SLOW_DOWN plays dash_out once. The skeleton's
 * "dash_out_finished" event then restores the flying animations. The spellInAction flag ties these
 * steps together: it suppresses impact animations and gates the chest-force bonus.
 */
package com.soldatix.magnetter.gamescreen.controllers.heroes;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.Sounds;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.BoundDeletionComponent;
import com.soldatix.magnetter.gamescreen.components.SimpleJointComponent;
import com.soldatix.magnetter.gamescreen.events.ChestDetachedInfo;
import com.soldatix.magnetter.gamescreen.events.ForceOpenChestInfo;
import com.soldatix.magnetter.gamescreen.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.gamescreen.events.SimpleSkelAnimInfo;
import com.soldatix.magnetter.gamescreen.events.spells.DashSpellInfo;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

class SpargyController extends HeroController implements AnimationState.AnimationStateListener {

    /**
     * TRACK_BODY_TILT is stopped during a dash, and TRACK_GENERAL carries both the flying and the
     * dash animations.
     */
    private static final int TRACK_GENERAL = 2;
    private static final int TRACK_BODY_TILT = 1;
    private static final int TRACK_IMPACT = 3;

    /**
     * Long-lived feather emitter that follows the hero for the controller's whole life, separate
     * from the one-shot bursts.
     */
    private final Entity permanentFeathers;
    /**
     * Set at dash BEGIN and cleared at SLOW_DOWN; it is not cleared by the animation event that
     * ends the dash.
     */
    private boolean spellInAction;

    public SpargyController(GameContext ctx, Entity hero) {
        super(ctx, hero);
        ctx.getEventManager().addHandler(this,
                HeroFaceImpactInfo.class,
                DashSpellInfo.class,
                ChestDetachedInfo.class);
        // The listener must be registered so that "dash_out_finished" can bring the hero back to
        // flying after a dash.
        SimpleSkelAnimInfo.inst().addListener(ctx, hero, this);
        playFlyingAnimation();

        permanentFeathers = ctx.getEngine().createEntity();
        DrawableFactory.initParticles(ctx, permanentFeathers, "spargy_feathers1");
        DrawableFactory.setOrder(permanentFeathers, Mappers.ORDER.get(hero).order - 1);
        permanentFeathers.add( new SimpleJointComponent().init(hero) );
        permanentFeathers.add( new BoundDeletionComponent().init(hero) );
        ctx.getEngine().addEntity(permanentFeathers);
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        super.handle(info, source);
        
        // An impact always spawns a feather burst, even during a dash when the impact animation
        // itself is skipped.
        if (info instanceof HeroFaceImpactInfo) {
            playImpactAnimation();
            createFeatherParticles();
        }
        else
        if (info instanceof ChestDetachedInfo) {
            handleChestDetach((ChestDetachedInfo) info);
        }
        else
        if (info instanceof DashSpellInfo) {
            DashSpellInfo dashInfo = (DashSpellInfo) info;
            // Phases other than BEGIN and SLOW_DOWN are ignored. Flying resumes from the animation
            // event rather than from a spell phase.
            switch (dashInfo.phase) {
                case BEGIN:
                    spellInAction = true;
                    playDashInAnimation();
                    createFeatherParticles();
                    App.inst().getSounds().playSound(Sounds.DASH, 1f);
                    break;

                case SLOW_DOWN:
                    spellInAction = false;
                    playDashOutAnimation();
                    break;
            }
        }
    }

    /**
     * All three conditions must hold: the hero broke the platform, the dash is before SLOW_DOWN,
     * and the progress bonus is unlocked. Only then is a forced chest open dispatched for the
     * detached chest.
     */
    private void handleChestDetach(ChestDetachedInfo info) {
        if (info.isHeroBreakPlatform && spellInAction &&
                ctx.getDataProvider().getProgressBonuses().spargyDashHasChestForce){
            ForceOpenChestInfo.dispatch(ctx, info.chest);
        }
    }

    @Override
    protected void setVisibility(boolean visibility) {
        super.setVisibility(visibility);
        Mappers.VISIBILITY.get(permanentFeathers).visible = visibility;
    }

    //----------------
    // Animation playback stuff
    //----------------

    private void playFlyingAnimation() {
        SimpleSkelAnimInfo.inst().track(TRACK_GENERAL).setAnimationLoop(ctx, hero,"flying");
        SimpleSkelAnimInfo.inst().track(TRACK_BODY_TILT).setAnimationLoop(ctx, hero,"flying_body_tilt");
    }

    private void playImpactAnimation() {
        if (!spellInAction)
            SimpleSkelAnimInfo.inst().track(TRACK_IMPACT).setAnimation(ctx, hero,"impact");
    }

    private void playDashInAnimation() {
        // Body tilt is stopped because the dash animations replace it; playFlyingAnimation
        // restarts it afterwards.
        SimpleSkelAnimInfo.inst().track(TRACK_BODY_TILT).stop(ctx, hero);
        SimpleSkelAnimInfo.inst().track(TRACK_GENERAL).setAnimationLoop(ctx, hero,"dash_in", "dash_running");
    }

    private void playDashOutAnimation() {
        // Plays once, and the skeleton event it fires triggers the return to flying.
        SimpleSkelAnimInfo.inst().track(TRACK_GENERAL).setAnimation(ctx, hero,"dash_out");
    }

    //----------------
    // Particle stuff
    //----------------

    private void createFeatherParticles() {
        // One-shot feather burst drawn one order above the hero, removed by DrawableFactory when
        // its particles finish, and also bound to the hero.
        Entity particles = ctx.getEngine().createEntity();
        DrawableFactory.initParticles(ctx, particles, "spargy_feathers0");
        DrawableFactory.destroyParticlesOnCompletion(particles);
        DrawableFactory.setOrder(particles, Mappers.ORDER.get(hero).order + 1);
        particles.add( new BoundDeletionComponent().init(hero) );
        particles.add( new SimpleJointComponent().init(hero) );
        ctx.getEngine().addEntity(particles);
    }

    //----------------
    // Listener stuff
    //----------------

    @Override
    public void event(AnimationState.TrackEntry entry, Event event) {
        // Only this event name matters; it restores both the general and the body-tilt loops
        // stopped or replaced during the dash.
        if (event.getData().getName().equals("dash_out_finished")) {
            playFlyingAnimation();
        }
    }

    @Override
    public void complete(AnimationState.TrackEntry entry) {}

    @Override
    public void start(AnimationState.TrackEntry entry) {}

    @Override
    public void end(AnimationState.TrackEntry entry) {}

    @Override
    public void interrupt(AnimationState.TrackEntry entry) {}

    @Override
    public void dispose(AnimationState.TrackEntry entry) {}
}

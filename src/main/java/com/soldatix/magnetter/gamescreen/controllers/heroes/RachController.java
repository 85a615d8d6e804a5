/*
 * Drives the Rach hero's skeleton animations, jet flame particles and burst-spell visuals in
 * response to game events. The constructor registers for face-impact and burst-spell events,
 * spawns two flame particle entities pinned to the hero's jet bones, and starts the looping idle
 * tracks. When a burst spell begins, the body track switches to burst animations. It returns to
 * flying at the end of the burst. The spellActivated flag, shared between the burst handler and
 * the impact path, keeps impacts from overwriting the burst animation. A Spine animation listener
 * turns the skeleton's rocket-burst event into a sound.
 */
package com.soldatix.magnetter.gamescreen.controllers.heroes;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.Sounds;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.BoneJointComponent;
import com.soldatix.magnetter.gamescreen.components.BoundDeletionComponent;
import com.soldatix.magnetter.gamescreen.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.gamescreen.events.SimpleSkelAnimInfo;
import com.soldatix.magnetter.gamescreen.events.spells.BurstSpellInfo;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

class RachController extends HeroController {

    /**
     * Spine track indices; each concern animates on its own track so stopping or replacing one
     * leaves the others running.
     */
    private static final int TRACK_BODY = 2;
    private static final int TRACK_BAND_RAGS = 4;
    private static final int TRACK_EYES_BLINKING = 1;
    private static final int TRACK_HAIR = 3;
    private static final int TRACK_BURST_ENDING = 6;
    private static final int TRACK_JET_PACK = 5;

    /**
     * Flame particle entities created in initJetParticles; setVisibility reads them, so they must
     * exist before it is called.
     */
    private Entity jetFlameLeft;
    private Entity jetFlameRight;

    /**
     * True from burst BEGIN until burst END; while set, impact animations are suppressed.
     */
    private boolean spellActivated = false;

    public RachController(GameContext ctx, Entity hero) {
        super(ctx, hero);
        ctx.getEventManager().addHandler(this, HeroFaceImpactInfo.class, BurstSpellInfo.class);
        // Flames are created before the animation tracks start and before the listener is added,
        // so setVisibility always finds them.
        initJetParticles();
        SimpleSkelAnimInfo.inst().track(TRACK_EYES_BLINKING).setAnimationLoop(ctx, hero, "eyes_blinking");
        SimpleSkelAnimInfo.inst().track(TRACK_HAIR).setAnimationLoop(ctx, hero, "hair_sway");
        SimpleSkelAnimInfo.inst().track(TRACK_BAND_RAGS).setAnimationLoop(ctx, hero, "band_rags_sway");
        SimpleSkelAnimInfo.inst().track(TRACK_JET_PACK).setAnimationLoop(ctx, hero, "jet_pack_action");
        SimpleSkelAnimInfo.inst().track(20).setAnimationLoop(ctx, hero, "jet_glow");
        
        SimpleSkelAnimInfo.inst().addListener(ctx, hero, new AnimationListener());

        playFlyingAnimation();
    }
    
    /**
     * Builds two identical flame emitters that differ only in the bone they follow ("jet_flame_l"
     * or "jet_flame_r"). Each is drawn at one order below the hero, follows the bone's rotation,
     * is scaled to half size and is tied to the hero through a BoundDeletionComponent.
     */
    private void initJetParticles() {
        jetFlameLeft = ctx.createEntity();
        DrawableFactory.initParticles(ctx, jetFlameLeft, "jet_flame_rach");
        DrawableFactory.setOrder(jetFlameLeft, Mappers.ORDER.get(hero).order - 1);
        BoneJointComponent joint = ctx.createComponent(BoneJointComponent.class).init(hero, "jet_flame_l");
        joint.inheritRotation = true;
        jetFlameLeft.add(joint);
        jetFlameLeft.add( ctx.createComponent(BoundDeletionComponent.class).init(hero) );
        Mappers.SPATIAL.get(jetFlameLeft).setScale(0.5f);
        ctx.getEngine().addEntity(jetFlameLeft);

        jetFlameRight = ctx.createEntity();
        DrawableFactory.initParticles(ctx, jetFlameRight, "jet_flame_rach");
        DrawableFactory.setOrder(jetFlameRight, Mappers.ORDER.get(hero).order - 1);
        joint = ctx.createComponent(BoneJointComponent.class).init(hero, "jet_flame_r");
        joint.inheritRotation = true;
        jetFlameRight.add(joint);
        jetFlameRight.add( ctx.createComponent(BoundDeletionComponent.class).init(hero) );
        Mappers.SPATIAL.get(jetFlameRight).setScale(0.5f);
        ctx.getEngine().addEntity(jetFlameRight);
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        // The base controller sees every event first, and then this class adds its Rach-specific
        // reaction.
        super.handle(info, source);

        if (info instanceof BurstSpellInfo) {
            BurstSpellInfo burstInfo = (BurstSpellInfo) info;
            handleBurstSpellEvent(burstInfo);
        } else if (info instanceof HeroFaceImpactInfo) {
            playImpactAnimation();
        }
    }

    @Override
    protected void setVisibility(boolean visibility) {
        // Jet flames are separate entities, so hiding the hero alone would leave them visible;
        // they are toggled together with it.
        super.setVisibility(visibility);
        Mappers.VISIBILITY.get(jetFlameRight).visible = visibility;
        Mappers.VISIBILITY.get(jetFlameLeft).visible = visibility;
    }

    /**
     * Phases arrive as BEGIN, then FADING, then END. Any other phase value falls through the
     * switch without effect.
     */
    private void handleBurstSpellEvent(BurstSpellInfo burstInfo) {
        switch (burstInfo.phase) {
            case BEGIN:
                spellActivated = true;
                SimpleSkelAnimInfo.inst().track(TRACK_BODY).setAnimationLoop(ctx, hero, "burst_init", "burst_flying");
                // Eye blinking is stopped during the burst and restored at END.
                SimpleSkelAnimInfo.inst().track(TRACK_EYES_BLINKING).stop(ctx, hero);
                break;

            case FADING:
                SimpleSkelAnimInfo.inst().track(TRACK_BURST_ENDING).setAnimationLoop(ctx, hero, "burst_ending");
                break;

            case END:
                spellActivated = false;
                // At END, slot overrides are reset and the burst tracks cleared before flying
                // resumes, so no burst pose lingers on the body or ending track.
                SimpleSkelAnimInfo.inst().resetSlots(ctx, hero);
                SimpleSkelAnimInfo.inst().track(TRACK_BURST_ENDING).stop(ctx, hero);
                SimpleSkelAnimInfo.inst().track(TRACK_EYES_BLINKING).setAnimationLoop(ctx, hero, "eyes_blinking");
                // The body track is stopped before flying is restarted on it, so the looping
                // burst_flying state is fully replaced.
                SimpleSkelAnimInfo.inst().track(TRACK_BODY).stop(ctx, hero);

                playFlyingAnimation();
                break;
        }
    }

    private void playFlyingAnimation() {
        SimpleSkelAnimInfo.inst().track(TRACK_BODY).setAnimationLoop(ctx, hero, "body_flying");
    }

    private void playImpactAnimation() {
        // Skipped during a burst so that an impact cannot replace the burst_flying body loop;
        // after the impact, setAnimationLoop is handed "body_flying" as well.
        if (!spellActivated)
            SimpleSkelAnimInfo.inst().track(TRACK_BODY).setAnimationLoop(ctx, hero, "body_impact", "body_flying");
    }

    private class AnimationListener extends AnimationState.AnimationStateAdapter {
        @Override
        public void event(AnimationState.TrackEntry entry, Event event) {
            // Only the "sound_rocket_burst" skeleton event is acted on; all other event names are
            // ignored.
            switch (event.getData().getName()) {
            case "sound_rocket_burst":
                App.inst().getSounds().playSound(Sounds.ROCKET_BURST);
                break;
            }
        }
    }
}

/*
 * Drives the Gvido hero's looks and sounds. On construction it spawns a jet-flame particle entity
 * pinned to a skeleton bone and starts the looping blinking, glow and flying animations. Events
 * arrive through handle, which first lets HeroController react. A face impact then plays a
 * one-shot impact animation. The spell-initialized event registers this object as a spell
 * listener, after which spell state and activation drive the bomb appear and disappear animations.
 * dispose unregisters from both the event manager and the spell manager.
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
import com.soldatix.magnetter.gamescreen.events.SpellInitializedInfo;
import com.soldatix.magnetter.gamescreen.spells.SpellListener;
import com.soldatix.magnetter.gamescreen.spells.SpellState;

class GvidoController extends HeroController implements SpellListener {

    /**
     * Bomb, blinking, impact and flying animations run on separate track indices so setting one
     * does not replace another; for example, an impact on track 1 plays over the flying loop on
     * track 0.
     */
    private static final int TRACK_BOMB = 3;
    private static final int TRACK_EYES_BLINKING = 2;
    private static final int TRACK_GENERAL = 0;
    private static final int TRACK_IMPACT = 1;

    private Entity jetFlame;

    public GvidoController(GameContext ctx, Entity hero) {
        super(ctx, hero);
        // These hero-specific events add to the ones HeroController already registered, and handle
        // receives both sets.
        ctx.getEventManager().addHandler(this,
                HeroFaceImpactInfo.class, SpellInitializedInfo.class);

        initJetParticles();
        SimpleSkelAnimInfo.inst().track(TRACK_EYES_BLINKING).setAnimationLoop(ctx, hero, "eyes_blinking");
        SimpleSkelAnimInfo.inst().track(20).setAnimationLoop(ctx, hero, "jet_glow");

        playFlyingAnimation();
    }

    @Override
    public void dispose() {
        super.dispose();
        ctx.getSpellManager().removeListener(this);
    }

    private void initJetParticles() {
        jetFlame = ctx.createEntity();
        DrawableFactory.initParticles(ctx, jetFlame, "jet_flame_gvido");
        // One below the hero's own order, so the flame sorts directly beside the hero's sprite, on
        // the lower side.
        DrawableFactory.setOrder(jetFlame, Mappers.ORDER.get(hero).order - 1);

        BoneJointComponent joint = ctx.createComponent(BoneJointComponent.class).init(hero, "jet_flame");
        // The flame follows both the position and the rotation of the hero's "jet_flame" bone.
        joint.inheritRotation = true;
        jetFlame.add(joint);

        jetFlame.add(ctx.createComponent(BoundDeletionComponent.class).init(hero));

        Mappers.SPATIAL.get(jetFlame).setScale(0.5f);
        ctx.getEngine().addEntity(jetFlame);
    }

    @Override
    protected void setVisibility(boolean visibility) {
        super.setVisibility(visibility);

        // Keeps the jet flame's visibility in step with the hero's, so hiding the hero also hides
        // its flame.
        Mappers.VISIBILITY.get(jetFlame).visible = visibility;
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        super.handle(info, source);

        if (info instanceof SpellInitializedInfo) {
            // Spell listening starts only once this event arrives; dispose removes the listener
            // again.
            ctx.getSpellManager().addListener(this);
        }
        else if (info instanceof HeroFaceImpactInfo) {
            playImpactAnimation();
        }
    }

    //region Spell listener methods
    @Override
    public void stateChanged(SpellState state) {
        // Only READY shows the bomb; every other state is ignored here.
        if (state == SpellState.READY) {
            playBombAppearAnim();
        }
    }

    @Override
    public void chargeChanged(int current, int max) {}

    @Override
    public void spellActivated() {
        // Hides the bomb on the same track that showed it and plays the explosion sound together
        // with it.
        playBombDisappearAnim();
        ctx.getSounds().playSound("explosion0");
    }
    //endregion

    //region Animations
    private void playFlyingAnimation() {
        SimpleSkelAnimInfo.inst().track(TRACK_GENERAL).setAnimationLoop(ctx, hero, "flying");
    }

    private void playImpactAnimation() {
        SimpleSkelAnimInfo.inst().track(TRACK_IMPACT).setAnimation(ctx, hero, "impact");
    }

    private void playBombAppearAnim() {
        SimpleSkelAnimInfo.inst().track(TRACK_BOMB).setAnimation(ctx, hero, "bomb_appear");
    }

    private void playBombDisappearAnim() {
        SimpleSkelAnimInfo.inst().track(TRACK_BOMB).setAnimation(ctx, hero, "bomb_disappear");
    }
    //endregion
}

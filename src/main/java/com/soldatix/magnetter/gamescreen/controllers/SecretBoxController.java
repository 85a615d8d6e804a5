/*
 * Builds and breaks the secret box: when a box entity enters the engine, it spawns two jet flame
 * particle entities pinned to skeleton bones, starts three looping animation tracks and hides the
 * hero. When the game state switches to PLAY, the box breaks. The jets are let run out, the break
 * animation replaces the loops, dust particles and a camera shake are spawned, a sound plays and
 * the hero is shown again. The box entity itself is removed later, when the break animation fires
 * its "destroyed" event. Only one box is tracked, in the secretBox field, which entityAdded sets
 * and entityRemoved clears.
 */
package com.soldatix.magnetter.gamescreen.controllers;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.core.PooledEngine;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.events.model.HeroVisibilityInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.BoneJointComponent;
import com.soldatix.magnetter.gamescreen.components.BoundDeletionComponent;
import com.soldatix.magnetter.gamescreen.components.SecretBoxComponent;
import com.soldatix.magnetter.gamescreen.components.SimpleJointComponent;
import com.soldatix.magnetter.gamescreen.events.CameraShakeInfo;
import com.soldatix.magnetter.gamescreen.events.GameStateChangedInfo;
import com.soldatix.magnetter.gamescreen.events.SimpleSkelAnimInfo;
import com.soldatix.magnetter.gamescreen.gamestate.StateManager;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class SecretBoxController extends BaseController implements EntityListener, EventHandler {

    /**
     * Separate track indices let the three looping animations play at once; destroyBox reuses them
     * to put "break" on the general track and stop the other two.
     */
    private static final int TRACK_GENERAL = 0;
    private static final int TRACK_STRETCHING = 1;
    private static final int TRACK_JET_GLOW = 2;

    /**
     * Reads the box component, where initJetParticles stores the two flame entities so destroyBox
     * can find them later.
     */
    private static final ComponentMapper<SecretBoxComponent> MAPPER = ComponentMapper.getFor(SecretBoxComponent.class);

    /**
     * Last box added; each entityAdded overwrites it, so with two boxes only the later one breaks
     * on PLAY, and any removal clears it.
     */
    private Entity secretBox;

    public SecretBoxController(GameContext ctx) {
        super(ctx);
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        engine.addEntityListener(Family.all(SecretBoxComponent.class).get(), this);

        // Only game state changes are subscribed, and handle acts on nothing else.
        ctx.getEventManager().addHandler(this, GameStateChangedInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        engine.removeEntityListener(this);

        ctx.getEventManager().removeHandler(this);
    }

    ////////////////////////////////////////////////////////
    //region Event listeners
    ////////////////////////////////////////////////////////

    @Override
    public void entityAdded(Entity entity) {
        secretBox = entity;

        // The jets must exist, and be stored on the component, before destroyBox reads them from
        // it.
        initJetParticles(entity);
        
        SimpleSkelAnimInfo.inst().track(TRACK_GENERAL).setAnimationLoop(ctx, entity, "flying");
        SimpleSkelAnimInfo.inst().track(TRACK_STRETCHING).setAnimationLoop(ctx, entity, "stretching");
        SimpleSkelAnimInfo.inst().track(TRACK_JET_GLOW).setAnimationLoop(ctx, entity, "jet_glow");
        
        // The hero stays hidden while the box is present; destroyBox dispatches true to undo this.
        HeroVisibilityInfo.dispatch(ctx, false);
    }

    @Override
    public void entityRemoved(Entity entity) {
        // With the field cleared, a later switch to PLAY hits the null guard in destroyBox and
        // does nothing.
        secretBox = null;
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof GameStateChangedInfo) {
            GameStateChangedInfo i = (GameStateChangedInfo) info;

            // Any transition into PLAY breaks the box, whatever the old state was.
            if (i.newState == StateManager.State.PLAY) {
                destroyBox();
            }
        }
    }

    //endregion

    private void initJetParticles(Entity entity) {
        SecretBoxComponent secretBoxComponent = MAPPER.get(entity);

        // Creating jet particles
        {
            Entity leftJetFlame = new Entity();
            DrawableFactory.initParticles(ctx, leftJetFlame, "jet_flame_secret_box");
            // Draw order is one below the box's, e.g. a box with order 10 gives its flame 9.
            DrawableFactory.setOrder(leftJetFlame, Mappers.ORDER.get(entity).order - 1);

            // Pins the flame to the box skeleton's "jet_source_l" bone; inheritRotation makes it
            // turn with that bone as well as follow it.
            BoneJointComponent joint = ctx.createComponent(BoneJointComponent.class).init(entity, "jet_source_l");
            joint.inheritRotation = true;
            leftJetFlame.add(joint);
            // The deletion component is initialised with the box entity, binding the flame to the
            // box rather than to itself.
            leftJetFlame.add(ctx.createComponent(BoundDeletionComponent.class).init(entity));

            Mappers.SPATIAL.get(leftJetFlame).setScale(0.5f);

            ctx.getEngine().addEntity(leftJetFlame);

            secretBoxComponent.leftJetParticles = leftJetFlame;
        }

        {
            // Same steps as the left jet, but pinned to the "jet_source_r" bone.
            Entity rightJetFlame = new Entity();
            DrawableFactory.initParticles(ctx, rightJetFlame, "jet_flame_secret_box");
            DrawableFactory.setOrder(rightJetFlame, Mappers.ORDER.get(entity).order - 1);

            BoneJointComponent joint = ctx.createComponent(BoneJointComponent.class).init(entity, "jet_source_r");
            joint.inheritRotation = true;
            rightJetFlame.add(joint);
            rightJetFlame.add(ctx.createComponent(BoundDeletionComponent.class).init(entity));

            Mappers.SPATIAL.get(rightJetFlame).setScale(0.5f);

            ctx.getEngine().addEntity(rightJetFlame);

            secretBoxComponent.rightJetParticles = rightJetFlame;
        }
    }

    private void destroyBox() {
        // Guards against a switch to PLAY with no box present, or after the box was removed.
        if (secretBox == null) return;

        SecretBoxComponent secretBoxComponent = MAPPER.get(secretBox);

        // allowCompletion stops the continuous emitters but lets the particles already alive
        // finish, so the flames fade instead of vanishing.
        Mappers.PARTICLE_EFFECT.get(secretBoxComponent.leftJetParticles).effect.allowCompletion();
        Mappers.PARTICLE_EFFECT.get(secretBoxComponent.rightJetParticles).effect.allowCompletion();

        secretBox.remove(SimpleJointComponent.class);
        // "break" is set once on the general track, replacing "flying"; the two other tracks are
        // stopped so their loops don't play over it.
        SimpleSkelAnimInfo.inst().track(TRACK_GENERAL).setAnimation(ctx, secretBox, "break");
        SimpleSkelAnimInfo.inst().track(TRACK_STRETCHING).stop(ctx, secretBox);
        SimpleSkelAnimInfo.inst().track(TRACK_JET_GLOW).stop(ctx, secretBox);

        // Removal waits for the animation: the listener deletes the box only when "break" fires
        // its "destroyed" event.
        SimpleSkelAnimInfo.inst().addListener(ctx, secretBox, new DestroyAnimationListener(ctx, secretBox));

        PooledEngine engine = ctx.getEngine();
        Entity entity = engine.createEntity();
        DrawableFactory.initParticles(ctx, entity, "dust_secret_box");
        // Dust draws one order above the box, starts at its position and deletes itself when its
        // particles finish.
        DrawableFactory.setOrderRelative(entity, secretBox, 1);
        DrawableFactory.setPosition(entity, secretBox);
        DrawableFactory.destroyParticlesOnCompletion(entity);
        engine.addEntity(entity);

        CameraShakeInfo.dispatchAverage(ctx);

        ctx.getSounds().playSound("secret_box_break0", 1f);

        // Undoes the hide dispatched in entityAdded.
        HeroVisibilityInfo.dispatch(ctx, true);
    }

    /**
     * A static class, so it keeps its own context and box references for the removal it performs
     * later.
     */
    private static class DestroyAnimationListener extends AnimationState.AnimationStateAdapter {
        private final GameContext ctx;
        private final Entity secretBox;

        public DestroyAnimationListener(GameContext ctx, Entity secretBox) {
            this.ctx = ctx;
            this.secretBox = secretBox;
        }

        @Override
        public void event(AnimationState.TrackEntry entry, Event event) {
            // Any other animation event is ignored.
            if (event.getData().getName().equals("destroyed")) {
                ctx.getEngine().removeEntity(secretBox);
            }
        }
    }

}

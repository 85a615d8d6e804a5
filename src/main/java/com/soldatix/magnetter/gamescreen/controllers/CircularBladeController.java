/*
 * Runs circular blade animation and destruction. Every entity with CircularBladeComponent gets a
 * looping "animation" when it enters the engine. A CircularBladeDestroyedInfo event, or a
 * LOGIC-phase lightning hit on a blade, goes to handleBladeDestruction. That routine reports a
 * trap-break reward at the blade's position, switches to "destroy", changes the body's collision
 * mask and halts it, strips the track-joint and lightning-target components, plays a sound and
 * spawns dust. The entity listener and event handler are registered in addedToEngine and dropped
 * in removedFromEngine.
 */
package com.soldatix.magnetter.gamescreen.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.physics.box2d.Body;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.box2d.Box2dUtil;
import com.soldatix.magnetter.gamescreen.common.box2d.Masks;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.LightingTargetComponent;
import com.soldatix.magnetter.gamescreen.components.SlidingTrackJointComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.objects.CircularBladeComponent;
import com.soldatix.magnetter.gamescreen.entities.hero.CommonEffects;
import com.soldatix.magnetter.gamescreen.events.CircularBladeDestroyedInfo;
import com.soldatix.magnetter.gamescreen.events.SimpleSkelAnimInfo;
import com.soldatix.magnetter.gamescreen.events.TrapBrakeRewardInfo;
import com.soldatix.magnetter.gamescreen.events.spells.LightningSpellHitInfo;

public class CircularBladeController extends BaseController implements EntityListener, EventHandler {
    /**
     * Matches any entity that has a CircularBladeComponent, whatever other components it carries.
     */
    private static final Family family = Family.all(CircularBladeComponent.class).get();

    public CircularBladeController(GameContext ctx) {
        super(ctx);
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        engine.addEntityListener(family, this);
        // Subscribes to the two event types that can destroy a blade; both end in
        // handleBladeDestruction.
        ctx.getEventManager().addHandler(this, CircularBladeDestroyedInfo.class, LightningSpellHitInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);

        engine.removeEntityListener(this);
        ctx.getEventManager().removeHandler(this);
    }

    @Override
    public void entityAdded(Entity entity) {
        SimpleSkelAnimInfo.inst().setAnimationLoop(ctx, entity, "animation");
    }

    @Override
    public void entityRemoved(Entity entity) {

    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof CircularBladeDestroyedInfo){
            CircularBladeDestroyedInfo i = (CircularBladeDestroyedInfo) info;
            handleBladeDestruction(i.item);

        } else if (info instanceof LightningSpellHitInfo){
            LightningSpellHitInfo hitInfo = (LightningSpellHitInfo) info;
            handleLightingSpell(hitInfo);
        }
    }

    private void handleLightingSpell(LightningSpellHitInfo info) {
        // Lightning hit events are acted on only in their LOGIC phase; events in any other phase
        // leave the blade untouched.
        if (info.phase != LightningSpellHitInfo.Phase.LOGIC) return;

        // Lightning can hit entities that are not blades, so the target is checked for
        // CircularBladeComponent before anything is changed.
        if (Mappers.CIRCULAR_BLADE.has(info.target)) {
            handleBladeDestruction(info.target);
        }
    }

    private void handleBladeDestruction(Entity blade) {
        final SpatialComponent sp = Mappers.SPATIAL.get(blade);
        // The reward is dispatched from the blade's current position before its body and
        // components are altered.
        TrapBrakeRewardInfo.dispatch(sp.x, sp.y, TrapBrakeRewardInfo.TrapType.CIRCULAR_BLADE, ctx);

        SimpleSkelAnimInfo.inst().setAnimation(ctx, blade, "destroy");

        Body body = Mappers.PHYSICS.get(blade).body;
        // Switching to the DESTROYABLE mask and zeroing the velocity changes what the wrecked
        // blade collides with and stops it while "destroy" plays.
        Box2dUtil.setMask(body, Masks.DESTROYABLE);
        body.setLinearVelocity(0, 0);
        // Dropping these components takes the blade off its sliding track and out of the
        // lightning-target set, so systems keyed on them stop acting on it.
        blade.remove(SlidingTrackJointComponent.class);
        blade.remove(LightingTargetComponent.class);

        ctx.getSounds().playSound("circular_blade_destroy0", 0.75f, blade);

        Entity dustEffect = CommonEffects.destroyDust(ctx, blade);
        ctx.getEngine().addEntity(dustEffect);
    }
}

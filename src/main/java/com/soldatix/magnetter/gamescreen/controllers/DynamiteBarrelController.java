/*
 * Manages dynamite barrels. On add, each barrel starts "idle" and gets a smoke particle entity
 * joined to its "smoke_source" bone, stored in its DynamiteBarrelComponent. An
 * ExplodeDynamiteBarrelInfo event, or a LOGIC-phase lightning hit on a barrel, leads to
 * explodeBarrel. explodeBarrel runs its effects once per barrel: an area explosion, physics
 * changes, the "explode" animation, camera shake, sound, an explosion effect and removal of the
 * smoke. DynamiteBarrelDetachedInfo only switches the animation to "detach".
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
import com.soldatix.magnetter.gamescreen.Sounds;
import com.soldatix.magnetter.gamescreen.common.box2d.Box2dUtil;
import com.soldatix.magnetter.gamescreen.common.box2d.Masks;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.LightingTargetComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.objects.DynamiteBarrelComponent;
import com.soldatix.magnetter.gamescreen.entities.DynamiteBarrel;
import com.soldatix.magnetter.gamescreen.entities.hero.CommonEffects;
import com.soldatix.magnetter.gamescreen.events.CameraShakeInfo;
import com.soldatix.magnetter.gamescreen.events.DynamiteBarrelDetachedInfo;
import com.soldatix.magnetter.gamescreen.events.ExplodeDynamiteBarrelInfo;
import com.soldatix.magnetter.gamescreen.events.SimpleSkelAnimInfo;
import com.soldatix.magnetter.gamescreen.events.spells.LightningSpellHitInfo;

public class DynamiteBarrelController extends BaseController implements EventHandler, EntityListener {

    public DynamiteBarrelController(GameContext ctx) {
        super(ctx);
    }

    @Override
    public void addedToEngine(Engine engine) {
        engine.addEntityListener(Family.all(DynamiteBarrelComponent.class).get(), this);
        ctx.getEventManager().addHandler(this,
                ExplodeDynamiteBarrelInfo.class, DynamiteBarrelDetachedInfo.class,
                LightningSpellHitInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        engine.removeEntityListener(this);
        ctx.getEventManager().removeHandler(this);
    }

    @Override
    public void entityAdded(Entity barrel) {
        SimpleSkelAnimInfo.inst().setAnimationLoop(ctx, barrel, "idle");

        // Create smoke
        Entity smokeParticles = ctx.createEntity();
        DrawableFactory.initParticles(ctx, smokeParticles, "barrel_smoke0");
        // The smoke takes an order one less than the barrel's own order.
        DrawableFactory.setOrder(smokeParticles, Mappers.ORDER.get(barrel).order - 1);
        // The smoke follows the barrel's "smoke_source" bone and is deleted together with the
        // barrel.
        EntityUtils.joinToBone(smokeParticles, barrel, "smoke_source", ctx);
        EntityUtils.bindDeletion(smokeParticles, barrel, ctx);
        ctx.getEngine().addEntity(smokeParticles);

        // Save the smoke entity link inside barrel component.
        DynamiteBarrelComponent barrelComponent = barrel.getComponent(DynamiteBarrelComponent.class);
        // Stored so explodeBarrel can remove the smoke as soon as the barrel blows up, without
        // waiting for the barrel's deletion.
        barrelComponent.smokeEffect = smokeParticles;
    }

    @Override
    public void entityRemoved(Entity barrel) {

    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof ExplodeDynamiteBarrelInfo) {
            ExplodeDynamiteBarrelInfo i = (ExplodeDynamiteBarrelInfo) info;
            barrelWasHit(i);

        } else if (info instanceof DynamiteBarrelDetachedInfo) {
            DynamiteBarrelDetachedInfo i = (DynamiteBarrelDetachedInfo) info;
            detachedFromPlatform(i);

        } else if (info instanceof LightningSpellHitInfo) {
            LightningSpellHitInfo hitInfo = (LightningSpellHitInfo) info;
            lightningHitBarrel(hitInfo);
        }
    }

    private void lightningHitBarrel(LightningSpellHitInfo info) {
        // Only LOGIC-phase lightning events can explode a barrel.
        if (info.phase != LightningSpellHitInfo.Phase.LOGIC) return;

        // Lightning can target non-barrel entities; those are ignored here.
        if (Mappers.DYNAMITE_BARREL.has(info.target)) {
            explodeBarrel(info.target);
        }
    }

    private void barrelWasHit(ExplodeDynamiteBarrelInfo info) {
        explodeBarrel(info.barrel);
    }

    private void explodeBarrel(Entity barrel) {
        DynamiteBarrelComponent barrelComponent = Mappers.DYNAMITE_BARREL.get(barrel);
        // isExploded limits the explosion to once per barrel; a later hit or lightning event
        // returns here.
        if (barrelComponent.isExploded) return;

        barrel.remove(LightingTargetComponent.class);

        barrelComponent.isExploded = true;

        SpatialComponent barrelSpatial = Mappers.SPATIAL.get(barrel);

        // The area explosion is centred on the barrel with DynamiteBarrel.EXPLOSION_RADIUS.
        ctx.getUtils().explosionUtil.makeExplosion(barrelSpatial.x, barrelSpatial.y, DynamiteBarrel.EXPLOSION_RADIUS);
        Body barrelBody = Mappers.PHYSICS.get(barrel).body;
        // The INACTIVE_ITEM mask changes what the spent barrel collides with; it is then given
        // vertical velocity 10 and a spin of 3 while "explode" plays.
        Box2dUtil.setMask(barrelBody, Masks.INACTIVE_ITEM);
        barrelBody.setLinearVelocity(0, 10f);
        Box2dUtil.rotate(barrelBody, 3f);

        SimpleSkelAnimInfo.inst().setAnimation(ctx, barrel, "explode");

        // Strong camera shake, sound and an explosion effect at the barrel's spatial position
        // follow.
        CameraShakeInfo.dispatchStrong(ctx);

        // Sound and visual effect
        ctx.getSounds().playSound(Sounds.BARREL_EXPLOSION);

        Entity explosionEffect = CommonEffects.explosion(ctx, barrel, barrelSpatial);
        ctx.getEngine().addEntity(explosionEffect);

        // Destroy smoke
        Entity smokeEffect = barrel.getComponent(DynamiteBarrelComponent.class).smokeEffect;
        // The smoke saved in entityAdded is removed now rather than when the barrel is deleted.
        ctx.removeEntity(smokeEffect);
    }

    private void detachedFromPlatform(DynamiteBarrelDetachedInfo info) {
        // A detached barrel only changes animation to "detach"; its physics and components are
        // left as they are.
        SimpleSkelAnimInfo.inst().setAnimation(ctx, info.barrel, "detach");
    }
}

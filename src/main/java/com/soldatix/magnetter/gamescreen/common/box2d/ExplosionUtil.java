/*
 * Applies an explosion at a point by querying the physics world for fixtures inside a square
 * around it and acting on each entity found. Platforms and spiked blocks are broken through the
 * platform management system. Blades, blade traps and static cannons get destroy events, cannon
 * balls are deactivated, and flying dynamite barrels are set off. Barrels are only collected
 * during the query and are exploded after it ends, each through its own event dispatch.
 */
package com.soldatix.magnetter.gamescreen.common.box2d;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.DynamiteBarrelState;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.objects.DynamiteBarrelComponent;
import com.soldatix.magnetter.gamescreen.entities.CannonBall;
import com.soldatix.magnetter.gamescreen.events.BladeTrapDestroyedInfo;
import com.soldatix.magnetter.gamescreen.events.CircularBladeDestroyedInfo;
import com.soldatix.magnetter.gamescreen.events.ExplodeDynamiteBarrelInfo;
import com.soldatix.magnetter.gamescreen.events.StaticCannonDestroyedInfo;

public class ExplosionUtil implements QueryCallback {
    /**
     * Per-explosion list, so a platform reported by more than one fixture is demolished only once.
     * It is cleared at the end of makeExplosion.
     */
    private Array<Entity> affectedPlatforms = new Array<Entity>();
    private Array<Entity> barrelsToExplode = new Array<Entity>();

    /**
     * reportFixture receives no centre argument, so the explosion centre is stored here for it.
     */
    private final Vector2 explosionPos = new Vector2();
    private GameContext ctx;

    public ExplosionUtil(GameContext ctx) {
        this.ctx = ctx;
    }

    public void makeExplosion(float x, float y, float radius) {
        explosionPos.set(x, y);
        // The query is an axis-aligned box of side 2 * radius, not a circle. For radius 2 at (5,
        // 3) it covers x from 3 to 7 and y from 1 to 5, so corners beyond the radius are included.
        ctx.getWorld().QueryAABB(this, x - radius, y - radius, x + radius, y + radius);
        // The pending barrels are copied and the shared list is cleared before dispatching. If a
        // dispatch leads back into makeExplosion, that call can refill the list without changing
        // this loop.
        Array<Entity> barrels = new Array<Entity>(barrelsToExplode);
        barrelsToExplode.clear();
        for (int i = 0; i < barrels.size; i++) {
            Entity dynamiteBarrel = barrels.get(i);
            ExplodeDynamiteBarrelInfo.dispatch(dynamiteBarrel, ctx);
        }
        affectedPlatforms.clear();
    }

    @Override
    public boolean reportFixture(Fixture fixture) {
        if (fixture != null) {
            Entity entity = (Entity) fixture.getBody().getUserData();
            CollisionType collisionType = EntityUtils.getCollisionType(entity);
            if (collisionType.equals(CollisionType.PLATFORM) || collisionType.equals(CollisionType.WOODEN_PLATFORM)) {
                // The duplicate check applies only to platforms; the other branches act on every
                // fixture reported.
                if (!affectedPlatforms.contains(entity, true)) {
                    ctx.getSystems().platformManagementSystem.demolishPlatform(explosionPos.x, explosionPos.y, entity);
                    affectedPlatforms.add(entity);
                }
            } else if (collisionType == CollisionType.SPIKED_BLOCK) {
                ctx.getSystems().platformManagementSystem.destroySpikedBlock(explosionPos.x, explosionPos.y, entity);
            } else if (collisionType == CollisionType.CIRCULAR_BLADE) {
                CircularBladeDestroyedInfo.dispatch(entity, ctx);
            } else if (collisionType == CollisionType.BLADE_TRAP) {
                BladeTrapDestroyedInfo.dispatch(entity, ctx);
            } else if (collisionType ==CollisionType.STATIC_CANNON){
                StaticCannonDestroyedInfo.dispatch(entity, ctx);
            } else if (collisionType == CollisionType.CANNON_BALL) {
                CannonBall.deactivateCannonBall(entity, ctx);
            } else if (collisionType == CollisionType.DYNAMITE_BARREL) {
                DynamiteBarrelComponent dbc = Mappers.DYNAMITE_BARREL.get(entity);
                // Only a flying barrel that has not exploded and is not already queued is taken.
                // Setting markedForExplosion stops a second fixture or a later explosion from
                // queuing it again.
                if (!dbc.isExploded && dbc.state == DynamiteBarrelState.FLYING && !dbc.markedForExplosion) {
                    dbc.markedForExplosion = true;
                    barrelsToExplode.add(entity);
                }
            }
        }
        // Returning true lets the query continue to every overlapping fixture.
        return true;
    }
}

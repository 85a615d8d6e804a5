/*
 * Explodes a dynamite barrel on contact unless one of four checks rejects it. The game must be in
 * the play state, and the barrel must not be more than Y_DIFF below the hero. The barrel must not
 * be in the ON_PLATFORM state. If the other entity is a cannon ball, that ball must be active. A
 * contact that passes every check dispatches the explosion event and marks the barrel resolved.
 */
package com.soldatix.magnetter.gamescreen.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.DynamiteBarrelState;
import com.soldatix.magnetter.gamescreen.common.Utils;
import com.soldatix.magnetter.gamescreen.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.objects.CannonBallComponent;
import com.soldatix.magnetter.gamescreen.events.ExplodeDynamiteBarrelInfo;

import java.util.Set;

public class DynamiteBarrelResolver extends BaseContactResolver {
    /**
     * The largest amount by which the hero's y may exceed the barrel's y before contacts are
     * ignored.
     */
    private static final float Y_DIFF = 3.0f;

    @Override
    protected void resolve(Entity barrel, Entity other, Vector2 position, Fixture fixtureA, Fixture fixtureB,
                           GameContext context, Set<Entity> resolvedEntities) {
        if (!Utils.isPlayState(context)) return;
        if (isBelowGameArea(barrel, context)) return;
        if (Mappers.DYNAMITE_BARREL.get(barrel).state == DynamiteBarrelState.ON_PLATFORM) return;

        // A null component means the other entity is not a cannon ball, so it passes this check.
        CannonBallComponent cbc = Mappers.CANNON_BALL.get(other);
        if (cbc != null && !cbc.active) return;

        ExplodeDynamiteBarrelInfo.dispatch(barrel, context);
        resolvedEntities.add(barrel);
    }

    private boolean isBelowGameArea(Entity barrel, GameContext ctx) {
        // Reads the hero through the context, so the hero must exist and have a SpatialComponent
        // even when the contact does not involve the hero.
        SpatialComponent heroSp = Mappers.SPATIAL.get(ctx.getHero());
        SpatialComponent barrelSp = Mappers.SPATIAL.get(barrel);
        // Example: with the hero at y 10 and the barrel at 6.5 the difference is 3.5 > 3.0, so the
        // contact is ignored; with the barrel at 7 the difference is exactly 3.0 and the barrel
        // still explodes; a barrel above the hero gives a negative difference and always passes.
        return heroSp.y - barrelSp.y > Y_DIFF;
    }

    @Override
    protected CollisionType getLeftType() {
        return CollisionType.DYNAMITE_BARREL;
    }
}

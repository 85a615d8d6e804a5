/*
 * Produces impact feedback when the hero hits a border, but only for a hard sideways hit. The
 * hero's velocity is read, and if its x speed in either direction is above the threshold, a face
 * impact, a low camera shake and a wall impact are dispatched. Slower contacts do nothing, and
 * nothing is ever marked resolved.
 */
package com.soldatix.magnetter.gamescreen.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.events.CameraShakeInfo;
import com.soldatix.magnetter.gamescreen.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.gamescreen.events.HeroWallImpactInfo;

import java.util.Set;

public class HeroBorderResolver extends BaseContactResolver {
    private static final float SHAKE_VELOCITY_THRESHOLD = 2f;

    @Override
    protected void resolve(Entity hero, Entity border, Vector2 position, Fixture fixtureA, Fixture fixtureB,
                           GameContext context, Set<Entity> resolvedEntities) {
        Vector2 velocity = Mappers.VELOCITY.get(hero).velocity;
        // Example: an x velocity of -2.5 passes through abs, but exactly 2.0 fails because the
        // test is strict. Vertical speed plays no part.
        if (Math.abs(velocity.x) > SHAKE_VELOCITY_THRESHOLD) {
            HeroFaceImpactInfo.dispatch(context);
            CameraShakeInfo.dispatchLow(context);
            HeroWallImpactInfo.dispatch(context);
        }
    }

    @Override
    protected CollisionType getLeftType() {
        return CollisionType.HERO;
    }
}

/*
 * Resolves contacts between the hero and a juggling item. getLeftType reports HERO. resolve
 * dispatches a HeroHitJugglingItemInfo with b before a and a low camera shake, then adds b to
 * resolvedEntities as handled.
 */
package com.soldatix.magnetter.gamescreen.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.gamescreen.events.CameraShakeInfo;
import com.soldatix.magnetter.gamescreen.events.HeroHitJugglingItemInfo;

import java.util.Set;

public class HeroJugglingItemResolver extends BaseContactResolver {
    @Override
    protected void resolve(Entity a, Entity b, Vector2 position, Fixture fixtureA, Fixture fixtureB, GameContext ctx, Set<Entity> resolvedEntities) {
        HeroHitJugglingItemInfo.dispatch(b, a, ctx);
        CameraShakeInfo.dispatchLow(ctx);
        resolvedEntities.add(b);
    }

    @Override
    protected CollisionType getLeftType() {
        return CollisionType.HERO;
    }
}

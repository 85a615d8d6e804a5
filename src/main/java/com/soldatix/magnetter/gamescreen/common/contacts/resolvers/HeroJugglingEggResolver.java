/*
 * Passes a hero–juggling-egg contact on as a HeroHitJugglingEggInfo event, with the egg first and
 * then the hero, adds a low camera shake, and records the egg as resolved.
 */
package com.soldatix.magnetter.gamescreen.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.gamescreen.events.CameraShakeInfo;
import com.soldatix.magnetter.gamescreen.events.HeroHitJugglingEggInfo;

import java.util.Set;

public class HeroJugglingEggResolver extends BaseContactResolver {

    @Override
    protected void resolve(Entity hero, Entity egg, Vector2 position, Fixture fixtureA, Fixture fixtureB,
                           GameContext context, Set<Entity> resolvedEntities) {
        HeroHitJugglingEggInfo.dispatch(egg, hero, context);
        CameraShakeInfo.dispatchLow(context);

        // Only the egg is recorded in resolvedEntities; the hero is left out of the set.
        resolvedEntities.add(egg);
    }

    @Override
    protected CollisionType getLeftType() {
        // Reports HERO for the first entity, which resolve receives as hero.
        return CollisionType.HERO;
    }
}

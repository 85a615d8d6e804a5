/*
 * Turns a cog–hero contact into a single HeroHitCogInfo event carrying both entities, so every
 * effect comes from that event's listeners. Nothing is added to resolvedEntities here.
 */
package com.soldatix.magnetter.gamescreen.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.gamescreen.events.HeroHitCogInfo;

import java.util.Set;

public class CogHeroResolver extends BaseContactResolver {
    @Override
    protected void resolve(Entity cog, Entity hero, Vector2 position, Fixture fixtureA, Fixture fixtureB,
                           GameContext context, Set<Entity> resolvedEntities) {
        HeroHitCogInfo.dispatch(cog, hero, context);
    }

    /**
     * Reports COG for the first entity, which resolve receives under the name cog.
     */
    @Override
    protected CollisionType getLeftType() {
        return CollisionType.COG;
    }
}

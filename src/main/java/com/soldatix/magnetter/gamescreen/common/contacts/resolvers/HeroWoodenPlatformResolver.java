/*
 * Treats every hero contact with a wooden platform the same way: the platform is queued and the
 * hit-platform and face-impact events are sent. There are no destroyer-mode, side or danger-corner
 * checks, and no attempt to kill the hero.
 */
package com.soldatix.magnetter.gamescreen.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.gamescreen.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.gamescreen.events.HeroHitPlatformInfo;

import java.util.Set;

public class HeroWoodenPlatformResolver extends BaseContactResolver {

    @Override
    protected void resolve(Entity hero, Entity platform, Vector2 position, Fixture heroFixture, Fixture platformFixture,
                           GameContext ctx, Set<Entity> queue) {
        // Queued unconditionally, unlike HeroPlatformResolver, which skips danger-corner fixtures.
        queue.add(platform);
        HeroHitPlatformInfo.fireEvent(hero, platform, position, ctx);
        HeroFaceImpactInfo.dispatch(ctx);
    }

    @Override
    protected CollisionType getLeftType() {
        return CollisionType.HERO;
    }
}

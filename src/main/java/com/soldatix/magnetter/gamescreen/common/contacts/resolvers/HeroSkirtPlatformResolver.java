/*
 * Dispatches dangerSkirtEnded for a hero contact with a platform's danger-corner fixture, using
 * the same fixture test that HeroPlatformResolver uses to report dangerSkirtStarted.
 */
package com.soldatix.magnetter.gamescreen.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.box2d.Box2dUtil;
import com.soldatix.magnetter.gamescreen.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.gamescreen.events.DangerSkirtRawInfo;

import java.util.Set;

public class HeroSkirtPlatformResolver extends BaseContactResolver {

    @Override
    protected void resolve(Entity heroEntity, Entity platformEntity, Vector2 touchPos, Fixture heroFixture, Fixture platformFixture, GameContext ctx, Set<Entity> queue) {
        // Any other platform fixture is ignored, and nothing is added to the queue.
        if (Box2dUtil.isPlatformDangerCorner(platformFixture)) {
            DangerSkirtRawInfo.dangerSkirtEnded(ctx, heroEntity);
        }
    }

    @Override
    protected CollisionType getLeftType() {
        return CollisionType.HERO;
    }
}

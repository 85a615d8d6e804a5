/*
 * Resolves a cannon ball touching another entity. Contacts with pickable items and destroyer
 * borders are ignored entirely. For any other contact the ball is marked resolved and its impact
 * sound plays. A hero then goes to handleHeroCollision. Anything else deactivates the ball, and
 * also deactivates the other entity when that entity is a cannon ball too.
 */
package com.soldatix.magnetter.gamescreen.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.GameUtil;
import com.soldatix.magnetter.gamescreen.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.DestroyerModeComponent;
import com.soldatix.magnetter.gamescreen.entities.CannonBall;
import com.soldatix.magnetter.gamescreen.events.HeroDestroyedItemInfo;
import com.soldatix.magnetter.gamescreen.events.HeroFaceImpactInfo;

import java.util.Set;

public class CannonBallResolver extends BaseContactResolver {

    @Override
    protected void resolve(Entity ball, Entity other, Vector2 position, Fixture fixtureA, Fixture fixtureB,
                           GameContext context, Set<Entity> resolvedEntities) {
        if (EntityUtils.isPickableItem(other)
                || EntityUtils.isDestroyerBorder(other)) {
            // This early return skips both the resolvedEntities add and the sound, so these
            // contacts leave no trace.
            return;
        } else {
            resolvedEntities.add(ball);
            context.getSounds().playSound("cannon_ball_impact0", 0.75f, ball);

            if (EntityUtils.isHero(other)) {
                handleHeroCollision(ball, other, context);
            } else {
                CannonBall.deactivateCannonBall(ball, context);
                if (EntityUtils.isCannonBall(other)) {
                    // When two balls collide both are deactivated, but only the first one, ball,
                    // was added to resolvedEntities.
                    CannonBall.deactivateCannonBall(other, context);
                }
            }
        }
    }

    /**
     * Deactivates the ball first and keeps the boolean result. In destroyer mode that result alone
     * decides whether HeroDestroyedItemInfo is sent. Outside destroyer mode the face impact always
     * fires, and tryKillHero runs only when consumeAnkhIfExists returns false.
     */
    private void handleHeroCollision(Entity ball, Entity hero, GameContext context) {
        boolean wasActive = CannonBall.deactivateCannonBall(ball, context);

        // As in the other hero resolvers, the hero must have a DestroyerModeComponent.
        DestroyerModeComponent destroyerModeComponent = Mappers.DESTROYER_MODE.get(hero);
        boolean immortal = destroyerModeComponent.isDestroyerMode();

        if (immortal) {
            if (wasActive) {
                HeroDestroyedItemInfo.dispatch(context);
            }
        } else {
            HeroFaceImpactInfo.dispatch(context);
            if (!EntityUtils.consumeAnkhIfExists(hero, context)) {
                GameUtil.tryKillHero(hero, context);
            }
        }
    }

    @Override
    protected CollisionType getLeftType() {
        return CollisionType.CANNON_BALL;
    }
}

/*
 * Handles the hero bumping a static cannon. Low camera shake, face impact and the cog-hit sound
 * play on every contact, and the cannon-destroyed event is sent only in destroyer mode. This
 * resolver never kills or otherwise affects a hero outside destroyer mode, and it adds nothing to
 * the queue.
 */
package com.soldatix.magnetter.gamescreen.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.DestroyerModeComponent;
import com.soldatix.magnetter.gamescreen.events.CameraShakeInfo;
import com.soldatix.magnetter.gamescreen.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.gamescreen.events.StaticCannonDestroyedInfo;

import java.util.Set;

public class StaticCannonHeroResolver extends BaseContactResolver {

    @Override
    protected void resolve(Entity cannon, Entity hero, Vector2 touchPos, Fixture cannonFixture, Fixture heroFixture, GameContext ctx, Set<Entity> queue) {
        CameraShakeInfo.dispatchLow(ctx);
        HeroFaceImpactInfo.dispatch(ctx);
        ctx.getSounds().playSound("cog_hit0");

        DestroyerModeComponent destroyerModeComponent = Mappers.DESTROYER_MODE.get(hero);
        boolean immortal = destroyerModeComponent.isDestroyerMode();
        // The cannon entity is only handed to StaticCannonDestroyedInfo, and this resolver removes
        // nothing itself.
        if (immortal) {
            StaticCannonDestroyedInfo.dispatch(cannon, false, true, ctx);
        }
    }

    @Override
    protected CollisionType getLeftType() {
        return CollisionType.STATIC_CANNON;
    }
}

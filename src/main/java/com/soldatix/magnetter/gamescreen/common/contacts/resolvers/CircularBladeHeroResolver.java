/*
 * Handles the hero touching a circular blade. Every contact dispatches a low camera shake and a
 * face impact before the hero's destroyer flag is read. In destroyer mode the blade is destroyed
 * and a destroyed-item event follows. Otherwise blade_stub0 plays, and then either an ankh is
 * consumed, which also destroys the blade, or tryKillHero is called. No fixture category is
 * checked, so contact with any fixture of the blade counts.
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
import com.soldatix.magnetter.gamescreen.events.CameraShakeInfo;
import com.soldatix.magnetter.gamescreen.events.CircularBladeDestroyedInfo;
import com.soldatix.magnetter.gamescreen.events.HeroDestroyedItemInfo;
import com.soldatix.magnetter.gamescreen.events.HeroFaceImpactInfo;

import java.util.Set;

public class CircularBladeHeroResolver extends BaseContactResolver {
    @Override
    protected void resolve(Entity circularBlade, Entity hero, Vector2 position, Fixture fixtureA, Fixture fixtureB,
                           GameContext context, Set<Entity> resolvedEntities) {
        CameraShakeInfo.dispatchLow(context);
        HeroFaceImpactInfo.dispatch(context);

        // The hero must have a DestroyerModeComponent, because the mapper result is dereferenced
        // with no null check.
        DestroyerModeComponent destroyerModeComponent = Mappers.DESTROYER_MODE.get(hero);
        boolean immortal = destroyerModeComponent.isDestroyerMode();


        if (immortal) {
            CircularBladeDestroyedInfo.dispatch(circularBlade, context);
            HeroDestroyedItemInfo.dispatch(context);
        } else {
            // The sound plays before the ankh check, so it is heard whether or not the hero
            // survives.
            context.getSounds().playSound("blade_stub0");
            if (EntityUtils.consumeAnkhIfExists(hero, context)) {
                CircularBladeDestroyedInfo.dispatch(circularBlade, context);
            } else{
                GameUtil.tryKillHero(hero, context);
            }
        }
    }

    @Override
    protected CollisionType getLeftType() {
        return CollisionType.CIRCULAR_BLADE;
    }
}

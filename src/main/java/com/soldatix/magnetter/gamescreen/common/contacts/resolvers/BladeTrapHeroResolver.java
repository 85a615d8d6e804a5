/*
 * Handles a contact between a blade trap entity and the hero. Every contact first dispatches a
 * face impact and a low camera shake. It then reads the hero's destroyer-mode flag and checks
 * whether fixtureA carries the BLADE_TRAP category bits. In destroyer mode the trap is destroyed
 * whichever fixture was touched. Otherwise only a fixture without those bits hurts the hero, who
 * either spends an ankh, which also destroys the trap, or goes through tryKillHero.
 */
package com.soldatix.magnetter.gamescreen.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.GameUtil;
import com.soldatix.magnetter.gamescreen.common.box2d.Categories;
import com.soldatix.magnetter.gamescreen.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.DestroyerModeComponent;
import com.soldatix.magnetter.gamescreen.events.BladeTrapDestroyedInfo;
import com.soldatix.magnetter.gamescreen.events.CameraShakeInfo;
import com.soldatix.magnetter.gamescreen.events.HeroDestroyedItemInfo;
import com.soldatix.magnetter.gamescreen.events.HeroFaceImpactInfo;

import java.util.Set;

public class BladeTrapHeroResolver extends BaseContactResolver {
    @Override
    protected void resolve(Entity trap, Entity hero, Vector2 position, Fixture fixtureA, Fixture fixtureB,
                           GameContext context, Set<Entity> resolvedEntities) {
        HeroFaceImpactInfo.dispatch(context);
        CameraShakeInfo.dispatchLow(context);

        // The hero must have a DestroyerModeComponent, because the mapper result is dereferenced
        // with no null check.
        DestroyerModeComponent destroyerModeComponent = Mappers.DESTROYER_MODE.get(hero);
        boolean immortal = destroyerModeComponent.isDestroyerMode();

        // Only fixtureA is inspected, so a contact where the BLADE_TRAP fixture is fixtureB is
        // handled by the damaging branch.
        boolean isBladeTrapFixture = fixtureA.getFilterData().categoryBits == Categories.BLADE_TRAP;

        if (isBladeTrapFixture) {
            context.getSounds().playSound("cog_hit0");
        }

        if (immortal) {
            destroyBladeTrap(trap, context);
            HeroDestroyedItemInfo.dispatch(context);
        } else if (!isBladeTrapFixture) {
            context.getSounds().playSound("blade_stub0");
            if (EntityUtils.consumeAnkhIfExists(hero, context)) {
                destroyBladeTrap(trap, context);
            } else{
                GameUtil.tryKillHero(hero, context);
            }
        }
    }

    @Override
    protected CollisionType getLeftType() {
        return CollisionType.BLADE_TRAP;
    }

    /**
     * Used by both the destroyer-mode path and the ankh path; because it plays cog_hit0 again, a
     * destroyer-mode hit on the BLADE_TRAP fixture plays that sound twice.
     */
    private void destroyBladeTrap(Entity entity, GameContext context) {
        BladeTrapDestroyedInfo.dispatch(entity, context);
        context.getSounds().playSound("cog_hit0");
    }
}

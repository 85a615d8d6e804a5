/*
 * Breaks a chest the hero touches as a NORMAL chest, then dispatches a face impact and a camera
 * shake with the explicit arguments 0.75f and 0.3f, not the low preset. The chest is then added to
 * resolvedEntities.
 */
package com.soldatix.magnetter.gamescreen.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.ChestType;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.contacts.BaseContactResolver;
import com.soldatix.magnetter.gamescreen.events.CameraShakeInfo;
import com.soldatix.magnetter.gamescreen.events.HeroFaceImpactInfo;
import com.soldatix.magnetter.gamescreen.events.chest.HeroHitChestInfo;

import java.util.Set;

public class HeroChestResolver extends BaseContactResolver {
    @Override
    protected void resolve(Entity hero, Entity chest, Vector2 position, Fixture fixtureA, Fixture fixtureB,
                           GameContext context, Set<Entity> resolvedEntities) {
        HeroHitChestInfo.brakeChest(chest, hero, ChestType.NORMAL, context);
        HeroFaceImpactInfo.dispatch(context);
        CameraShakeInfo.dispatch(context, 0.75f, 0.3f);

        // Only the chest is recorded; the hero is not added to the set.
        resolvedEntities.add(chest);
    }

    @Override
    protected CollisionType getLeftType() {
        return CollisionType.HERO;
    }
}

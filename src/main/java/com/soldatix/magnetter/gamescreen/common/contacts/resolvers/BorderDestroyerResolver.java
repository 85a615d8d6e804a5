/*
 * Decides what happens to the second entity when it touches a destroyer border, based on that
 * entity's collision type. Platforms and wooden platforms become events on the event manager,
 * BORDER entities are left alone, and any other type is removed from the context. Every case
 * except BORDER also records the entity in resolvedEntities.
 */
package com.soldatix.magnetter.gamescreen.common.contacts.resolvers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.contacts.ContactResolver;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.events.PlatformHitDestroyerInfo;
import com.soldatix.magnetter.gamescreen.events.WoodenPlatformHitDestroyerInfo;

import java.util.Set;

public class BorderDestroyerResolver implements ContactResolver {
    @Override
    public void resolveContact(Entity data1, Entity data2, Vector2 position, Fixture fixtureA, Fixture fixtureB,
                               GameContext context, Set<Entity> resolvedEntities) {
        // Only data2's type is read; data1 is never examined.
        CollisionType type = EntityUtils.getCollisionType(data2);

        if (CollisionType.PLATFORM.equals(type)) {
            context.getEventManager().dispatchEvent(new PlatformHitDestroyerInfo(), data2);
        } else if (CollisionType.WOODEN_PLATFORM.equals(type)) {
            context.getEventManager().dispatchEvent(new WoodenPlatformHitDestroyerInfo(), data2);
        } else if (isIndestructible(type)) {
            // Returning here skips the add below, so a BORDER entity is never marked resolved.
            return;
        } else {
            // Any type not matched above is removed outright.
            context.removeEntity(data2);
        }

        resolvedEntities.add(data2);
    }

    private boolean isIndestructible(CollisionType type) {
        return type == CollisionType.BORDER;
    }
}

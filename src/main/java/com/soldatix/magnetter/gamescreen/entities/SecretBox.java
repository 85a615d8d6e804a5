/*
 * Creates a secret box that follows the hero and has no physics body of its own. A simple joint
 * component ties it to the hero and copies the hero's rotation and scale, and a bound-deletion
 * component is also tied to the hero.
 */
package com.soldatix.magnetter.gamescreen.entities;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.RenderOrder;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.components.BoundDeletionComponent;
import com.soldatix.magnetter.gamescreen.components.SecretBoxComponent;
import com.soldatix.magnetter.gamescreen.components.SimpleJointComponent;

public class SecretBox {

    public static Entity create(GameContext ctx, Entity hero) {
        // Entity and components come straight from the pooled engine here, where the other
        // factories go through the GameContext helpers.
        PooledEngine engine = ctx.getEngine();

        final Entity entity = engine.createEntity();

        // Secret box component
        final Component comp = engine.createComponent(SecretBoxComponent.class).init(hero);
        entity.add(comp);

        DrawableFactory.initSkeleton(ctx, entity, "secret_box");
        DrawableFactory.setOrder(entity, RenderOrder.SECRET_BOX);

        // The box follows the hero's position and also copies the hero's rotation and scale.
        final Component jointComp = engine.createComponent(SimpleJointComponent.class).init(hero)
                .inheritRotation(true)
                .inheritScale(true)
                ;
        entity.add(jointComp);

        // The deletion bound is tied to the same hero entity.
        final Component boundDeletionComp = engine.createComponent(BoundDeletionComponent.class).init(hero);
        entity.add(boundDeletionComp);

        return entity;
    }

}

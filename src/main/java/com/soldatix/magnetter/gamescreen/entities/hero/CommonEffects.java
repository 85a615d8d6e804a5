/*
 * Builds particle-effect entities for destruction dust and explosions. Each is drawn at
 * TOP_EFFECTS order and told through DrawableFactory to destroy its particles once they finish.
 * The positioned destroyDust overload delegates to the bare one and then copies the source's
 * position. explosion takes its start point from the given SpatialComponent and adds a
 * SimpleJointComponent bound to the source. No method here adds the entity to the engine, so the
 * caller must do that.
 */
package com.soldatix.magnetter.gamescreen.entities.hero;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.RenderOrder;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.SimpleJointComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;

public class CommonEffects {

	/** Creates a new effect positioned at {@code source}. */
	public static Entity destroyDust(GameContext ctx, Entity source) {
		Entity entity = destroyDust(ctx);
		DrawableFactory.setPosition(entity, source);
		return entity;
	}

	/** Creates a new effect. */
	public static Entity destroyDust(GameContext ctx) {
		final PooledEngine engine = ctx.getEngine();

		Entity entity = engine.createEntity();
		DrawableFactory.initParticles(ctx, entity, "destroy_dust_common");
		DrawableFactory.setOrder(entity, RenderOrder.TOP_EFFECTS);
		DrawableFactory.destroyParticlesOnCompletion(entity);

		return entity;
	}

	public static Entity explosion(GameContext ctx, Entity source, SpatialComponent sourceSp) {
		Entity entity = ctx.createEntity();
		DrawableFactory.initParticles(ctx, entity, "explosion0");
		DrawableFactory.setOrder(entity, RenderOrder.TOP_EFFECTS);
		DrawableFactory.destroyParticlesOnCompletion(entity);
		// Relies on initParticles having given the entity a SpatialComponent, since get would
		// return null otherwise.
		Mappers.SPATIAL.get(entity).setX(sourceSp.x).setY(sourceSp.y);

		SimpleJointComponent simpleJoint = ctx.createComponent(SimpleJointComponent.class).init(source);
		entity.add(simpleJoint);

		return entity;
	}
}

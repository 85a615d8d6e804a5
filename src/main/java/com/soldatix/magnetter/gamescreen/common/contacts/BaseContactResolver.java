/*
 * Lets a resolver written for one ordered pair of collision types ignore which side Box2D reported
 * first. resolveContact compares the first entity's type with getLeftType and, on a mismatch,
 * swaps both the entities and the fixtures before calling resolve.
 */
package com.soldatix.magnetter.gamescreen.common.contacts;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;

import java.util.Set;

public abstract class BaseContactResolver implements ContactResolver {
	@Override
	public void resolveContact(Entity data1, Entity data2, Vector2 position, Fixture fixtureA, Fixture fixtureB, GameContext context, Set<Entity> resolvedEntities) {
		// If both entities have the left type, no swap happens. If neither does, they are swapped
		// anyway.
		if (getLeftType().equals(EntityUtils.getCollisionType(data1))){
			resolve(data1, data2, position, fixtureA, fixtureB, context, resolvedEntities);
		} else {
			resolve(data2, data1, position, fixtureB, fixtureA, context, resolvedEntities);
		}
	}

	/**
	 * The type that resolve expects as its first entity.
	 */
	protected abstract CollisionType getLeftType();

	protected abstract void resolve(Entity dataA, Entity dataB, Vector2 position, Fixture fixtureA, Fixture fixtureB, GameContext context, Set<Entity> resolvedEntities);
}

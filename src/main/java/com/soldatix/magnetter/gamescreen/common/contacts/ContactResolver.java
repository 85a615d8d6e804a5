/*
 * The single entry point each contact handler implements. It receives both entities, the contact
 * point, both fixtures, the game context and the set of entities the dispatcher checks before
 * handling later contacts.
 */
package com.soldatix.magnetter.gamescreen.common.contacts;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.soldatix.magnetter.gamescreen.GameContext;

import java.util.Set;

public interface ContactResolver {
    void resolveContact(Entity dataA, Entity dataB, Vector2 position, Fixture fixtureA, Fixture fixtureB, GameContext context, Set<Entity> resolvedEntities);
}

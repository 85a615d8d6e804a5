/*
 * Carries one recorded Box2D contact from the physics callback to later dispatch: the two
 * entities, their collision types, a contact point and the two fixtures. Instances are recycled
 * through a libGDX pool. set fills every field in one call, and reset nulls them all when the
 * object is freed, so a pooled instance keeps no references from a previous contact.
 */
package com.soldatix.magnetter.gamescreen.common.contacts;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.gamescreen.common.CollisionType;

public class ContactInfo implements Pool.Poolable {

    private Entity a;
    private Entity b;

    private CollisionType aType, bType;

    /**
     * Stored as given, not copied. The factory passes a freshly built vector so the stored point
     * stays independent of the manifold.
     */
    private Vector2 contactPos;

    private Fixture fixtureA, fixtureB;

    /**
     * Overwrites every field, so nothing left from earlier use survives a call.
     */
    public void set(Entity a, Entity b, CollisionType aType,
                    CollisionType bType, Vector2 contactPos,
                    Fixture fixtureA, Fixture fixtureB) {

        this.a = a;
        this.b = b;
        this.aType = aType;
        this.bType = bType;
        this.contactPos = contactPos;
        this.fixtureA = fixtureA;
        this.fixtureB = fixtureB;
    }

    public Entity getA() {
        return a;
    }

    public Entity getB() {
        return b;
    }

    public CollisionType getaType() {
        return aType;
    }

    public CollisionType getbType() {
        return bType;
    }

    public Vector2 getContactPos() {
        return contactPos;
    }

    public Fixture getFixtureA() {
        return fixtureA;
    }

    public Fixture getFixtureB() {
        return fixtureB;
    }

    @Override
    public void reset() {
        a = null;
        b = null;
        aType = null;
        bType = null;
        contactPos = null;
        fixtureA = null;
        fixtureB = null;
    }
}

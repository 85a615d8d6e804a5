/*
 * Fluent helper that creates a Box2D body in the given world as soon as a factory method is
 * called. Callers can then set velocity, spin, user data, joints and fixtures on it before build
 * returns the body. Fixtures go through a FixtureBuilder whose build hands control back to this
 * builder, so several fixtures can be chained on one body.
 */
package com.soldatix.magnetter.gamescreen.common.box2d;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;

public class BodyBuilder {
    private final World world;
    private final Body body;

    private final Vector2 tmp = new Vector2();

    /**
     * Converts the angle from degrees to radians, so dynamicBody, staticBody and kinematicBody all
     * take degrees. For example, 90 becomes about 1.5708.
     */
    private BodyBuilder(World world, float x, float y, float angle, BodyDef.BodyType bodyType) {
        this.world = world;
        final BodyDef bd = new BodyDef();
        bd.type = bodyType;
        bd.angle = angle * MathUtils.degreesToRadians;
        bd.position.set(x, y);
        // The body exists in the world from this point on, even if build is never called.
        body = world.createBody(bd);
    }

    /**
     * Unlike the other constructor, this one stores the angle unchanged as radians. It also marks
     * the body as a bullet, which makes Box2D use continuous collision detection for it.
     */
    private BodyBuilder(World world, float x, float y, float angle) {
        this.world = world;
        final BodyDef bd = new BodyDef();
        bd.type = BodyDef.BodyType.DynamicBody;
        bd.position.set(x, y);
        bd.angle = angle;
        bd.bullet = true;
        body = world.createBody(bd);
    }

    public static BodyBuilder dynamicBody(World world, float x, float y, float angle) {
        return new BodyBuilder(world, x, y, angle, BodyDef.BodyType.DynamicBody);
    }

    public static BodyBuilder staticBody(World world, float x, float y, float angleDegrees) {
        return new BodyBuilder(world, x, y, angleDegrees, BodyDef.BodyType.StaticBody);
    }

    public static BodyBuilder kinematicBody(World world, float x, float y) {
        return new BodyBuilder(world, x, y, 0, BodyDef.BodyType.KinematicBody);
    }

    public static BodyBuilder bulletBody(World world, float x, float y, float angle) {
        return new BodyBuilder(world, x, y, angle);
    }

    public BodyBuilder setFixedRotation() {
        body.setFixedRotation(true);
        return this;
    }

    public BodyBuilder velocity(Vector2 v) {
        body.setLinearVelocity(v);
        return this;
    }

    public BodyBuilder userData(Object v) {
        body.setUserData(v);
        return this;
    }

    /**
     * Both anchors are the same world point, so the distance joint's length is zero and it holds
     * the two bodies' anchor points together.
     */
    public BodyBuilder joint(Body other, float anchorX, float anchorY) {
        DistanceJointDef joint = new DistanceJointDef();
        joint.initialize(body, other, new Vector2(anchorX, anchorY), new Vector2(anchorX, anchorY));
        world.createJoint(joint);
        return this;
    }

    public BodyBuilder gravityScale(float v) {
        body.setGravityScale(v);
        return this;
    }

    /**
     * Each call starts a new FixtureBuilder. The fixture is added to the body only when that
     * builder's build runs.
     */
    public FixtureBuilder fixture() {
        return new FixtureBuilder(this, body);
    }

    /**
     * Returns the body created in the constructor; nothing is finalised here.
     */
    public Body build() {
        return body;
    }

    public BodyBuilder angularVelocity(float v) {
        body.setAngularVelocity(v);
        return this;
    }
}

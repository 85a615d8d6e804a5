/*
 * Collects the settings for one fixture on a body and creates that fixture when build is called,
 * then returns the parent BodyBuilder for further chaining. Exactly one shape method must be
 * called per builder, because a second one throws. build adds the fixture and then disposes of the
 * native shape.
 */
package com.soldatix.magnetter.gamescreen.common.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;

public class FixtureBuilder {
    private Shape shape;
    /**
     * Fields left unset keep Box2D's FixtureDef defaults. For the filter this means category
     * 0x0001, the same bit as Categories.HERO, and a mask that accepts every category.
     */
    private final FixtureDef fixtureDef = new FixtureDef();
    private BodyBuilder bodyBuilder;
    private Body body;

    public FixtureBuilder(BodyBuilder bodyBuilder, Body body) {
        this.bodyBuilder = bodyBuilder;
        this.body = body;
    }

    public FixtureBuilder density(float v) {
        fixtureDef.density = v;
        return this;
    }

    public FixtureBuilder friction(float v) {
        fixtureDef.friction = v;
        return this;
    }

    public FixtureBuilder restitution(float v) {
        fixtureDef.restitution = v;
        return this;
    }

    public FixtureBuilder setSensor() {
        fixtureDef.isSensor = true;
        return this;
    }

    public FixtureBuilder maskBits(short v) {
        fixtureDef.filter.maskBits = v;
        return this;
    }

    public FixtureBuilder categoryBits(short v) {
        fixtureDef.filter.categoryBits = v;
        return this;
    }

    public FixtureBuilder circleShape(float radius) {
        checkShapeIsNull();
        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(radius);
        fixtureDef.shape = circleShape;
        this.shape = circleShape;
        return this;
    }

    public FixtureBuilder circleShape(float radius, Vector2 position) {
        checkShapeIsNull();
        CircleShape circleShape = new CircleShape();
        circleShape.setRadius(radius);
        circleShape.setPosition(position);
        fixtureDef.shape = circleShape;
        this.shape = circleShape;
        return this;
    }

    /**
     * Vertices are flat x, y pairs in body coordinates, and Box2D accepts at most eight vertices
     * per polygon.
     */
    public FixtureBuilder polygonShape(float[] vertices) {
        checkShapeIsNull();
        PolygonShape polyShape = new PolygonShape();
        polyShape.set(vertices);
        fixtureDef.shape = polyShape;
        shape = polyShape;
        return this;
    }

    /**
     * hw and hh are half extents, so rectShape(0.5f, 0.25f) gives a box 1 wide and 0.5 high,
     * centred on the body.
     */
    public FixtureBuilder rectShape(float hw, float hh) {
        checkShapeIsNull();
        PolygonShape rectShape = new PolygonShape();
        rectShape.setAsBox(hw, hh);
        fixtureDef.shape = rectShape;
        shape = rectShape;
        return this;
    }

    /**
     * Same box, but centred at center in body coordinates and rotated by angleRadians. This angle
     * is in radians, unlike the degree angles taken by BodyBuilder's static, dynamic and kinematic
     * factories.
     */
    public FixtureBuilder rectShape(float hw, float hh, Vector2 center, float angleRadians) {
        checkShapeIsNull();
        PolygonShape rectShape = new PolygonShape();
        rectShape.setAsBox(hw, hh, center, angleRadians);
        fixtureDef.shape = rectShape;
        shape = rectShape;
        return this;
    }

    public BodyBuilder build() {
        body.createFixture(fixtureDef);
        // Box2D copies the shape into the fixture, so the native shape can be freed right after
        // createFixture. After this the builder holds a disposed shape and cannot make another
        // fixture with it.
        shape.dispose();
        return bodyBuilder;
    }

    /**
     * Enforces the one-shape rule, so an earlier native shape is never replaced and left
     * undisposed.
     */
    private void checkShapeIsNull() {
        if (shape != null) {
            throw new IllegalStateException("Shape already created");
        }
    }

}

/*
 * Describes a track made of a point list, with a looped flag and a velocity. A start position on
 * the track is given by a point index, a fraction along the line from that point, and an invert
 * flag. Call init first, because connectorPos and randomConnectorPosAndInvert check against the
 * loaded points.
 */
package com.soldatix.magnetter.gamescreen.components.objects;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool.Poolable;

public class SlidingTrackComponent implements Component, Poolable {

    public boolean looped;
    public float velocity;
    public final Vector2 connectorPos = new Vector2();

    public final Array<Vector2> points = new Array<>();

    public int startPointIndex;
    public float startLineRate;
    public boolean invert;

    public SlidingTrackComponent init(Array<Vector2> points, boolean looped, float velocity) {
        // addAll appends the Vector2 references, not copies of them. It relies on reset having
        // emptied the list, or points from an earlier use would remain.
        this.points.addAll(points);
        this.looped = looped;
        this.velocity = velocity;
        return this;
    }

    /**
     * Keeps whatever invert value is currently stored, which is false after reset unless set
     * earlier.
     */
    public SlidingTrackComponent connectorPos(int startPointIndex, float startLineRate) {
        return connectorPos(startPointIndex, startLineRate, invert);
    }

    public SlidingTrackComponent connectorPos(int startPointIndex, float startLineRate, boolean invert) {
        this.startPointIndex = startPointIndex;
        this.startLineRate = startLineRate;
        this.invert = invert;

        // With 4 points, valid indices are 0 to 3. Rates must lie in 0..1 with both ends allowed,
        // so 0.5 passes and 1.2 throws.
        if (startPointIndex < 0 || startPointIndex > points.size - 1) {
            throw new IllegalStateException("Start point index out of points bounds: " + startPointIndex);
        }
        if (startLineRate < 0 || startLineRate > 1) {
            throw new IllegalStateException("Line rate must be in 0..1 range. Got: " + startLineRate);
        }

        return this;
    }

    @Override
    public void reset() {
        this.looped = false;
        this.velocity = 0;
        this.connectorPos.setZero();
        this.points.clear();
        this.startPointIndex = 0;
        this.startLineRate = 0;
        this.invert = false;
    }

    public void randomConnectorPosAndInvert() {
        // MathUtils.random(n) returns 0..n inclusive, so the index always lands inside the list.
        // The float from MathUtils.random() lies in [0, 1), so both checks pass. The list must
        // hold at least one point.
        connectorPos(MathUtils.random(points.size - 1), MathUtils.random(), MathUtils.randomBoolean());
    }
}

/*
 * Models a platform row's surface as a non-looping Catmull-Rom spline through eight control points
 * spread from x 0 to 8 at a given height, then reads heights and chord angles from it. Each
 * generate call rewrites the same point objects, randomizes the two inner ones and reloads them
 * into the spline, so getY and getAngle reflect the latest call.
 */
package com.soldatix.magnetter.gamescreen.common.platforms;

import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class PlatformAngleEvaluator {
    private static final float X_OFFSET = 1;
    private static final float Y_DEVIATION = 0.3f;
    private static final float HALF_Y_DEVIATION = 0.15f;
    private static final float X_STABLE_OFFSET = 1;

    private final Vector2 leftPoint = new Vector2();
    private final Vector2 rightPoint = new Vector2();
    private final Vector2 centerPoint = new Vector2();

    private Vector2[] points = new Vector2[8];
    private CatmullRomSpline<Vector2> spline;

    private final float halfWorldWidth;
    private final float xRandomRange;

    public PlatformAngleEvaluator() {
        points[0] = new Vector2();
        points[1] = new Vector2();
        points[2] = new Vector2();
        points[3] = new Vector2();
        points[4] = new Vector2();
        points[5] = new Vector2();
        points[6] = new Vector2(8, 0);
        points[7] = new Vector2(8, 0);

        halfWorldWidth = 4;
        // 4 - 2 - 1 = 1, so point 3's x falls in [2, 3) and point 4's in [5, 6).
        xRandomRange = halfWorldWidth - 2 - X_OFFSET;

        spline = new CatmullRomSpline<Vector2>(points, false);
    }

    public Vector2[] getPoints() {
        return points;
    }

    public CatmullRomSpline<Vector2> getSpline() {
        return spline;
    }

    public void generatePoints(float y) {
        points[0].y = y;
        points[1].y = y;
        points[2].y = y;
        points[2].x = X_OFFSET;
        points[3].set(2 + MathUtils.random(xRandomRange), generateY(y));
        points[4].set(halfWorldWidth + X_OFFSET + MathUtils.random(xRandomRange), generateY(y));
        points[5].y = y;
        points[5].x = 7;
        points[6].y = y;
        points[7].y = y;

        spline.set(points, false);
    }

    /**
     * Same layout with every point at height y, so the curve stays flat at y.
     */
    public void generateStraightPoints(float y) {
        points[0].y = y;
        points[1].y = y;
        points[2].y = y;
        points[2].x = X_OFFSET;
        points[3].set(2 + MathUtils.random(xRandomRange), y);
        points[4].set(halfWorldWidth + X_OFFSET + MathUtils.random(xRandomRange), y);
        points[5].y = y;
        points[5].x = 7;
        points[6].y = y;
        points[7].y = y;

        spline.set(points, false);
    }

    public float getAngle(PlatformType platformType, float x) {
        // x maps to the spline parameter by dividing by 8; a half-width of 1 at x 4 samples t
        // 0.375 and 0.625.
        float leftT = (x - platformType.halfWidth) / 8;
        float rightT = (platformType.halfWidth + x) / 8;

        spline.valueAt(leftPoint, leftT);
        spline.valueAt(rightPoint, rightT);
        // Vector2.angle gives degrees in [0, 360), so a chord sloping downward yields a value just
        // under 360 rather than a negative one.
        float angle = rightPoint.sub(leftPoint).angle();
        return angle;
    }

    public float getY(float x) {
        float centerT = x / 8;
        spline.valueAt(centerPoint, centerT);
        return centerPoint.y;
    }

    private float generateY(float y) {
        // Inner heights land in [y - 0.15, y + 0.15).
        return MathUtils.random(Y_DEVIATION) + y - HALF_Y_DEVIATION;
    }
}

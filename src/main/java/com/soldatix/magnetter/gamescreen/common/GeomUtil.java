package com.soldatix.magnetter.gamescreen.common;

import com.badlogic.gdx.math.Vector2;

public class GeomUtil {
    private static final Vector2 tmp = new Vector2();

    /**
     * @param obX object x coordinate.
     * @param obY object y coordinate.
     * @param orX origin point x coordinate.
     * @param orY origin point y coordinate.
     * @param angleDegree angle in degrees.
     */
    public static Vector2 calcRotatedPos(float obX, float obY, float orX, float orY, float angleDegree) {
        float tmpX = obX - orX;
        float tmpY = obY - orY;
        tmp.set(tmpX, tmpY).rotate(angleDegree);
        float rotatedX = orX + tmp.x;
        float rotatedY = orY + tmp.y;
        tmp.set(rotatedX, rotatedY);
        return tmp;
    }

}

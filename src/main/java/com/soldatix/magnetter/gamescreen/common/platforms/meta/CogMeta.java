/*
 * Holds a box r wide and r tall above a platform point, reaching left of it when rightDirection is
 * true and right of it otherwise. set overwrites every field, so reset is empty.
 */
package com.soldatix.magnetter.gamescreen.common.platforms.meta;

import com.badlogic.gdx.utils.Pool;

public class CogMeta implements Pool.Poolable {

    public float minX, maxX, minY, maxY;

    public void set(float platformX, float platformY, float r, boolean rightDirection) {
        if (rightDirection) {
            minX = platformX - r;
            maxX = platformX;
        } else {
            minX = platformX;
            maxX = platformX + r;
        }
        minY = platformY;
        maxY = platformY + r;
    }

    @Override
    public void reset() {
    }
}

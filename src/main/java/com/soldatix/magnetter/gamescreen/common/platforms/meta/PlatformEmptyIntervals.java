/*
 * Holds the free gaps of one level at height y, built either directly or from points that are
 * paired after sorting. Gaps narrower than 1.15 are dropped on every path.
 */
package com.soldatix.magnetter.gamescreen.common.platforms.meta;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.Pools;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;

public class PlatformEmptyIntervals {
    public float y;
    private float start;

    public Array<Interval> emptyIntervals = new Array<>();

    private FloatArray points = new FloatArray();

    public boolean isEmpty() {
        return emptyIntervals.size == 0;
    }

    /**
     * Points must come in pairs. After sorting, points 0 and 1 form the first gap, 2 and 3 the
     * next, and the list is then cleared for reuse.
     */
    public void convertPoints() {
        if (points.size == 0) return;
        else if (points.size % 2 != 0) {
            throw new IllegalStateException("Added odd amount of points");
        }
        points.sort();
        for (int i = 0; i < points.size; i += 2) {
            addInterval(points.get(i), points.get(i + 1));
        }
        points.clear();
    }

    public void addPoint(float point) {
        points.add(point);
    }

    public void addPoints(float mid, PlatformType platformType) {
        addPoint(mid - platformType.halfWidth);
        addPoint(mid + platformType.halfWidth);
    }

    public void addInterval(float start, float end) {
        if (isSmallInterval(start, end)) return;
        Interval interval = Pools.obtain(Interval.class);
        interval.set(start, end);
        emptyIntervals.add(interval);
    }

    public void addStartPoint(float k) {
        start = k;
    }

    /**
     * Pairs k with the last start in either order, then sets start to -1 so that a second end
     * without a new start throws. start is 0 before any call.
     */
    public void addEndPoint(float k) {
        if (start < 0) {
            throw new IllegalStateException();
        }
        if (k > start) {
            addInterval(start, k);
        } else {
            addInterval(k, start);
        }
        start = -1;
    }

    private boolean isSmallInterval(float start, float end) {
        float interval = end - start;
        return interval < 1.15f;
    }

    /**
     * Frees the intervals to the pool; y and any pending points are kept.
     */
    public void reset() {
        Pools.freeAll(emptyIntervals);
        emptyIntervals.clear();
    }
}

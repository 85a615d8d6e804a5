/*
 * Collects what a generator leaves for the next area: free horizontal gaps per level, cog boxes
 * and special points. The helpers without a layer argument act on level 0, while the layer-indexed
 * ones address any level. Cogs and special points come from libGDX Pools and go back there through
 * resetCogs, resetSpecialPoints and removeSpecialPoint.
 */
package com.soldatix.magnetter.gamescreen.common.platforms.meta;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;

/**
 * Stores platform area meta which helps during platform generation for the next area
 */
public class PlatformAreaMeta {
    public float generatedHeight;
    public final Array<PlatformEmptyIntervals> intervalLevels = new Array<>();
    public boolean cogGenerationAllowed = true;
    public final Array<CogMeta> cogs = new Array<>();
    //Interesting points
    public final Array<Vector2> specialPoints = new Array<>();

    private int levels;
    private PlatformEmptyIntervals firstIntervals;

    /**
     * At least one level is required, since level 0 is cached for the shortcut methods.
     */
    public PlatformAreaMeta(int levels) {
        if (levels < 1) {
            throw new IllegalStateException();
        }
        this.levels = levels;
        for (int i = 0; i < levels; ++i) {
            intervalLevels.add(new PlatformEmptyIntervals());
        }
        firstIntervals = intervalLevels.get(0);
    }

    public PlatformAreaMeta() {
        this(1);
    }

    public void convertPoints() {
        for (int i = 0; i < intervalLevels.size; ++i) {
            intervalLevels.get(i).convertPoints();
        }
    }

    public void addCog(float cogCX, float cogCY, float cogR, boolean rightDir) {
        CogMeta meta = Pools.obtain(CogMeta.class);
        meta.set(cogCX, cogCY, cogR, rightDir);
        cogs.add(meta);
    }

    public void setY(float y) {
        firstIntervals.y = y;
    }

    public void addPoint(float point) {
        firstIntervals.addPoint(point);
    }

    public void addPoints(float mid, PlatformType platformType) {
        firstIntervals.addPoints(mid, platformType);
    }

    public void addInterval(float start, float end) {
        firstIntervals.addInterval(start, end);
    }

    public void addStartPoint(float k) {
        firstIntervals.addStartPoint(k);
    }

    public void addEndPoint(float k) {
        firstIntervals.addEndPoint(k);
    }

    /**
     * Returns every cog box to the pool before clearing, so old entries must not be used after
     * this.
     */
    public void resetCogs() {
        Pools.freeAll(cogs);
        cogs.clear();
    }

    public void setY(int layer, float y) {
        intervalLevels.get(layer).y = y;
    }

    public void addInterval(int layer, float start, float end) {
        intervalLevels.get(layer).addInterval(start, end);
    }

    public void addIntervals(float start, float end) {
        for (int i = 0; i < intervalLevels.size; ++i) {
            intervalLevels.get(i).addInterval(start, end);
        }
    }

    public void addSpecialPoint(float x, float y) {
        specialPoints.add(Pools.obtain(Vector2.class).set(x, y));
    }

    /**
     * Platforms over 1 wide get a point 40 to 85 percent of the half width to a random side and 1
     * to 1.25 below, so half width 1.5 with factor 0.6 gives 0.9 off center. Narrower ones get a
     * point within 80 percent of the half width, exactly 1 below.
     */
    public void addSpecialPointUnderPlatform(float x, float y, PlatformType type) {
        if (type.width > 1) {
            float pointX = type.halfWidth * MathUtils.random(0.4f, 0.85f);
            if (MathUtils.randomBoolean()) {
                pointX *= -1;
            }
            addSpecialPoint(x + pointX, y
                    - 1
                    - MathUtils.random(0.25f));
        } else {
            float k = type.halfWidth * 0.8f;
            addSpecialPoint(MathUtils.random(x - k, x + k), y - 1);
        }
    }

    /**
     * Removal matches by identity, then the vector goes back to the pool, so the caller must not
     * keep its reference.
     */
    public void removeSpecialPoint(Vector2 specialPoint) {
        specialPoints.removeValue(specialPoint, true);
        Pools.free(specialPoint);
    }

    public void resetSpecialPoints() {
        Pools.freeAll(specialPoints);
        specialPoints.clear();
    }
}

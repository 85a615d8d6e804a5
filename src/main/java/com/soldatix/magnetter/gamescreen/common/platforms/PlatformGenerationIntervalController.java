/*
 * Supplies a random vertical gap before the next platform line, and the gap narrows as travelled
 * distance grows. init must run first: it zeroes the distance and loads the start gaps, floors and
 * shrink rates for the current game complexity. update accumulates distance, and
 * computeGenerationDistance reads it.
 */
package com.soldatix.magnetter.gamescreen.common.platforms;

import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.data.GameComplexity;
import com.soldatix.magnetter.gamescreen.GameContext;

/**
 * It calculates appropriate distance between map lines
 * depending on the total traveled distance.
 */
public class PlatformGenerationIntervalController {
    private float startLowerDist;
    private float startUpperDist;
    private float minLowerDist;
    private float minUpperDist;
    private float lowerDistVelocity;
    private float upperDistVelocity;
    private float totalDistance = 0f;
    private final GameContext ctx;

    public PlatformGenerationIntervalController(GameContext ctx) {
        this.ctx = ctx;
    }

    /**
     * Any complexity outside EASY, MEDIUM and HARD throws, so the game never runs with unset
     * rates.
     */
    public void init() {
        totalDistance = 0f;

        GameComplexity gameComplexity = ctx.getDataProvider().getProgressBonuses().gameComplexity;
        switch (gameComplexity) {
            case EASY:
                startLowerDist = 5.5f;
                startUpperDist = 5.7f;
                minLowerDist = 4f;
                minUpperDist = 4.5f;
                lowerDistVelocity = 0.0075f;
                upperDistVelocity = 0.0062f;
                break;

            case MEDIUM:
                startLowerDist = 5.2f;
                startUpperDist = 5.4f;
                minLowerDist = 3.5f;
                minUpperDist = 4.3f;
                lowerDistVelocity = 0.0080f;
                upperDistVelocity = 0.0068f;
                break;

            case HARD:
                startLowerDist = 4.7f;
                startUpperDist = 5.0f;
                minLowerDist = 3.2f;
                minUpperDist = 4.1f;
                lowerDistVelocity = 0.0090f;
                upperDistVelocity = 0.0077f;
                break;

            default:
                throw new IllegalStateException("Unknown game complexity: " + gameComplexity);
        }
    }

    public void update(float delta) {
        totalDistance += delta;
    }

    /**
     * Does nothing; only init clears the accumulated distance.
     */
    public void reset() {
    }

    /**
     * Both bounds shrink linearly, and each is floored at its own minimum. Example for EASY: after
     * 100 units the range is 4.75..5.08; after 400 units both bounds hit their floors, giving
     * 4..4.5. The lower bound starts lower and shrinks faster, so it never exceeds the upper
     * bound.
     */
    public float computeGenerationDistance() {
        float lowerDist = startLowerDist - (totalDistance * lowerDistVelocity);
        float upperDist = startUpperDist - (totalDistance * upperDistVelocity);

        lowerDist = Math.max(lowerDist, minLowerDist);
        upperDist = Math.max(upperDist, minUpperDist);

        return MathUtils.random(lowerDist, upperDist);
    }
}

/*
 * Owns the Box2D physics world for the game screen. It advances the world by splitting each
 * frame's elapsed time into fixed substeps of at most 1/120 s. Forces are kept across all substeps
 * of a frame and cleared once at the end. Callers attach a contact listener, call step once per
 * frame with the frame delta, read the world size constants, and dispose the world when finished.
 */
package com.soldatix.magnetter.gamescreen;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Disposable;

public class WorldWrapper implements Disposable {

    public static final float WORLD_WIDTH = 8f;
    public static final float WORLD_HEIGHT = 6f;
    public static final float BORDER_WIDTH = 0.4f;

    private static final Vector2 GRAVITY = new Vector2(0, -10);
    /**
     * Caps the substeps per frame. At 1/120 s each, 20 steps cover 1/6 s, and any frame time
     * beyond that is dropped rather than simulated.
     */
    private static final int MAXIMUM_NUMBER_OF_STEPS = 20;

    private static float FIXED_TIMESTEP = 1f / 120f;
    /**
     * Leftover time shorter than this is folded into the preceding step instead of being run as
     * its own tiny step.
     */
    private static float MINIMUM_TIMESTEP = 1f / 600f;

    private static int VELOCITY_ITERATIONS = 6;
    private static int POSITION_ITERATIONS = 2;

    public static final float UPP = 1f / 52.5f; // Unit to pixels ratio

    private World world;

    public WorldWrapper() {
        world = new World(GRAVITY, true);
        // Forces applied before a frame must act on every substep, so they are cleared by hand at
        // the end of step.
        world.setAutoClearForces(false);
    }

    public void setContactListener(ContactListener listener) {
        world.setContactListener(listener);
    }

    /**
     * Example: a delta of 0.009 gives one pass with stepTime 1/120 and about 0.00067 left. That
     * remainder is under 1/600, so it is merged into a single 0.009 step. A delta of 1/60 gives
     * two steps of 1/120. A delta of zero or less runs no step but still clears forces.
     */
    public void step(float delta) {
        float frameTime = delta;
        float stepTime = 0f;
        int stepsPerformed = 0;

        while (frameTime > 0 && stepsPerformed < MAXIMUM_NUMBER_OF_STEPS) {
            stepTime = Math.min(frameTime, FIXED_TIMESTEP);
            frameTime -= stepTime;
            if (frameTime < MINIMUM_TIMESTEP) {
                stepTime += frameTime;
                frameTime = 0;
            }
            world.step(stepTime, VELOCITY_ITERATIONS, POSITION_ITERATIONS);
            stepsPerformed++;
        }

        world.clearForces();
    }

    public World getWorld() {
        return world;
    }

    public float getWorldWidth() {
        return WORLD_WIDTH;
    }

    public float getWorldHeight() {
        return WORLD_HEIGHT;
    }

    @Override
    public void dispose() {
        world.dispose();
    }

}

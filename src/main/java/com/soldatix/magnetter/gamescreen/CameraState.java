/*
 * Holds the camera's position, angle and scale as plain mutable fields with no checks, starting at
 * the origin with angle 0 and scale 1. Getters and setters pass values through unchanged, so any
 * clamping or wrapping of the angle is up to the code that writes them.
 */
package com.soldatix.magnetter.gamescreen;

/**
 * The shared camera pose in world units: position, angle in degrees and scale. The systems write
 * it each frame and LayerCameraUpdateSystem copies it into every layer camera.
 */
public class CameraState {

    /**
     * Pixels per world unit. GameScreen.resize sets it; until the first resize it holds the value
     * for 800x480 (80), since the layer cameras are built before that.
     */
    public static float DEFAULT_PPU = 80f;

    private float x;
    private float y;
    private float angle;
    /**
     * Starts at 1 so that an untouched state applies no scaling.
     */
    private float scale = 1f;

    public CameraState(GameContext ctx) {
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}

/*
 * Gives an entity its own orthographic camera plus parallax factors for x and y, and a general
 * flag. Every init overload builds a fresh camera sized from the current screen. Parallax defaults
 * to 1 on each axis, both at construction and after reset.
 */
package com.soldatix.magnetter.gamescreen.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.Pool.Poolable;
import com.soldatix.magnetter.gamescreen.CameraState;

public class CameraComponent implements Component, Poolable {
    public Camera cam;
    public float parallaxX = 1f;
    public float parallaxY = 1f;
    public boolean general;

    @Override
    public void reset() {
        this.cam = null;
        this.parallaxX = 1f;
        this.parallaxY = 1f;
        this.general = false;
    }

    /**
     * Uses one parallax factor for both axes; this is the only overload that can set general to
     * true.
     */
    public CameraComponent init(float parallax, boolean general) {
        this.cam = initCam();
        this.parallaxX = parallax;
        this.parallaxY = parallax;
        this.general = general;
        return this;
    }

    public CameraComponent init(float parallax) {
        this.cam = initCam();
        this.parallaxX = parallax;
        this.parallaxY = parallax;
        this.general = false;
        return this;
    }

    /**
     * Lets the axes differ, for example 0.5 horizontally and 1 vertically, with general forced to
     * false.
     */
    public CameraComponent init(float parallaxX, float parallaxY){
        this.cam = initCam();
        this.parallaxX = parallaxX;
        this.parallaxY = parallaxY;
        this.general = false;
        return this;
    }

    /**
     * The viewport in world units is the screen size in pixels divided by CameraState.DEFAULT_PPU.
     * A camera built before a resize keeps the old size.
     */
    private Camera initCam() {
        return new OrthographicCamera(Gdx.graphics.getWidth() / CameraState.DEFAULT_PPU,
                Gdx.graphics.getHeight() / CameraState.DEFAULT_PPU);
    }

}

/*
 * Decides whether the screen is big or small from its physical diagonal, then sizes
 * ExtendViewports from the matching base height: 150 world units on big screens and 110 otherwise.
 */
package com.soldatix.magnetter.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

/**
 * Sizing of the UI viewports. A big screen shows more world units, so the UI looks smaller on it.
 */
public class ScreenUtils {

    /**
     * Screens with a diagonal of at least this many inches count as big.
     */
    private static final float BIG_SCREEN_INCHES = 7f;

    private static final float HEIGHT_S = 110f;
    private static final float HEIGHT_L = 150f;

    public static boolean isBigScreen() {
        float w = Gdx.graphics.getWidth() / Gdx.graphics.getPpiX();
        float h = Gdx.graphics.getHeight() / Gdx.graphics.getPpiY();
        // Pixels divided by pixels per inch give inches. Comparing the squares skips the square
        // root.
        return w * w + h * h >= BIG_SCREEN_INCHES * BIG_SCREEN_INCHES;
    }

    /**
     * Scales the world by the largest whole number of pixels per unit that keeps at least the
     * base height visible, so pixel art stays crisp.
     */
    public static void resizeViewport(ExtendViewport viewport, int width, int height) {
        // A small screen 720 pixels high gives 720 / 110 = 6.5, cut to 6, so 120 units show. Below
        // 110 pixels the scale stays at 1.
        int scale = Math.max(1, (int) (height / baseHeight()));
        viewport.setMinWorldWidth((float) width / scale);
        viewport.setMinWorldHeight((float) height / scale);
        viewport.update(width, height, true);
    }

    /**
     * Shows exactly the base height; the width follows the aspect ratio.
     */
    public static void resizeViewportToFixedHeight(ExtendViewport viewport, int width, int height) {
        // Equal minimum and maximum heights pin the visible height. A minimum width of zero lets
        // the width follow the aspect ratio.
        viewport.setMinWorldWidth(0f);
        viewport.setMinWorldHeight(baseHeight());
        viewport.setMaxWorldHeight(baseHeight());
        viewport.update(width, height, true);
    }

    private static float baseHeight() {
        return isBigScreen() ? HEIGHT_L : HEIGHT_S;
    }
}

/*
 * Draws a horizontal strip of one repeated tile that scrolls with the hero ribbon, starting from a
 * random phase so the pattern differs per instance. The tile is centered vertically on the actor
 * and may overflow above and below it.
 */
package com.soldatix.magnetter.heropickscreen;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TiledWallBack extends Actor {

    private float shiftScroll;
    private final float shiftBase;
    private final TextureRegion tile;

    public static final float SHIFT_FACTOR = 1f;

    public TiledWallBack(TextureAtlas atlas) {
        this.tile = atlas.findRegion("wall_back_tile0");
        this.shiftBase = MathUtils.random(tile.getRegionWidth());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float width = getWidth();
        float height = getHeight();
        float tileWidth = tile.getRegionWidth();
        float tileHeight = tile.getRegionHeight();
        // Example: tile width 64, base 20 and scroll 100 give a shift of 120 % 64 = 56, so drawing
        // starts at getX() - 120. With a width of 320, 320 / 64 + 3 = 8 tiles reach getX() + 392.
        float shift = (shiftBase + shiftScroll) % tileWidth;

        int tiles = (int)(width / tileWidth) + 3; // Plus 3 to ensure reliable bounds coverage.

        float x = getX() - shift - tileWidth; // Start from -tileWidth as we're going to cover tile shifting offset.
        float y = getY() - (tileHeight - height) * .5f;

        for (int i = 0; i < tiles; i++) {
            batch.setColor(getColor());
            batch.draw(tile, x, y, tileWidth, tileHeight);
            x += tileWidth;
        }
    }

    public void setShiftScroll(float shiftScroll) {
        this.shiftScroll = SHIFT_FACTOR * shiftScroll;
    }
}

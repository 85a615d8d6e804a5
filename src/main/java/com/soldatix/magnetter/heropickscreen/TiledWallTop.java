/*
 * Draws a row of one repeated wall tile resting on the actor's bottom edge. The row is slid
 * sideways by a random per-instance offset plus the value given to setShiftScroll, wrapped to one
 * tile width so the row stays seamless.
 */
package com.soldatix.magnetter.heropickscreen;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TiledWallTop extends Actor {
    public static final float SHIFT_FACTOR = 0.25f;

    private final TextureRegion tile;
    private final float shiftBase;
    private final TextureRegion pixel;
    private float shiftScroll;

    public TiledWallTop(TextureAtlas atlas){
        this.tile = atlas.findRegion("wall_top_tile0");
        this.pixel = atlas.findRegion("white_pixel");
        this.shiftBase = MathUtils.random(tile.getRegionWidth());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float w = getWidth();
        float h = getHeight();
        int tileW = tile.getRegionWidth();
        int tileH = tile.getRegionHeight();

        float shift = (shiftBase + shiftScroll) % tileW;
        int repeatX = (int)(w / tileW) + 3;

        // Starting one whole tile left of x keeps the left edge covered even when a negative
        // scroll makes the % result negative.
        float drawX = getX() - shift - tileW;
        float drawY = getY();
        for (int i = 0; i < repeatX; i++) {
            batch.setColor(getColor());
            batch.draw(tile, drawX, drawY);
            drawX += tileW;
        }
    }

    public void setShiftScroll(float shiftScroll){
        // Stores a quarter of the given value, so a scroll of 200 moves the wall by 50.
        this.shiftScroll = shiftScroll * SHIFT_FACTOR;
    }
}

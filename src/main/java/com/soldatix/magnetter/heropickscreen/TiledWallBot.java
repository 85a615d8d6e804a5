/*
 * Draws a row of one repeated wall tile with its top flush against the actor's top edge. The row
 * is slid sideways by a random per-instance offset plus the value given to setShiftScroll. That
 * offset is wrapped to one tile width, so the row looks continuous at any scroll.
 */
package com.soldatix.magnetter.heropickscreen;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TiledWallBot extends Actor {
    public static final float SHIFT_FACTOR = 0.25f;

    private final TextureRegion tile;
    private final float shiftBase;
    private final TextureRegion pixel;
    private float shiftScroll;

    public TiledWallBot(TextureAtlas atlas){
        this.tile = atlas.findRegion("wall_bot_tile0");
        this.pixel = atlas.findRegion("white_pixel");
        // MathUtils.random(int) returns 0 to the tile width inclusive, so separate instances start
        // out of step.
        this.shiftBase = MathUtils.random(tile.getRegionWidth());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float w = getWidth();
        float h = getHeight();
        int tileW = tile.getRegionWidth();
        int tileH = tile.getRegionHeight();

        // E.g. tile 64 wide, base 10, scroll 50: shift is 60 and the first tile sits at x-124, and
        // with width 300 the seven tiles reach x+324.
        float shift = (shiftBase + shiftScroll) % tileW;
        int repeatX = (int)(w / tileW) + 3;

        float drawX = getX() - shift - tileW;
        float drawY = getY() + h - tileH;
        for (int i = 0; i < repeatX; i++) {
            batch.setColor(getColor());
            batch.draw(tile, drawX, drawY);
            drawX += tileW;
        }
    }

    public void setShiftScroll(float shiftScroll){
        this.shiftScroll = shiftScroll * SHIFT_FACTOR;
    }
}

/*
 * Draws a scrolling grid of provider-supplied tiles over the widget's bounds, optionally
 * scissor-clipped to them, with a matching blue outline grid for debug drawing. Both paths derive
 * the same first tile index, column and row counts and pixel offset from the shifts and the scaled
 * tile size, then walk columns and rows asking the provider for each region.
 */
package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

/**
 * Fills the widget area with tiles supplied by a {@link TileProvider},
 * offset by shiftX/shiftY and scaled by tileScale.
 */
public class TileFill extends Widget {
    private static final Color COLOR_TMP = new Color();

    private final TileProvider tileProvider;
    private float tileScale = 1f;
    private float shiftX, shiftY;
    private boolean clip;

    public TileFill(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
    }

    public void setClip(boolean clip) {
        this.clip = clip;
    }

    public float getShiftX() {
        return shiftX;
    }

    public void setShiftX(float shiftX) {
        this.shiftX = shiftX;
    }

    public float getShiftY() {
        return shiftY;
    }

    public void setShiftY(float shiftY) {
        this.shiftY = shiftY;
    }

    public float getTileScale() {
        return tileScale;
    }

    public void setTileScale(float tileScale) {
        this.tileScale = tileScale;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Zero-sized widgets draw nothing; when clipping, tiles are drawn only if clipBegin
        // managed to push a scissor area.
        if (getWidth() > 0 && getHeight() > 0) {
            if (clip){
                if (clipBegin()){
                    drawTiles(batch, parentAlpha);
                    // Flushes before clipEnd so the batched tiles render while the scissor is
                    // still active.
                    batch.flush();
                    clipEnd();
                }
            } else {
                drawTiles(batch, parentAlpha);
            }
        }
    }

    @Override
    public void drawDebug(ShapeRenderer shapes) {
        if (getWidth() > 0 && getHeight() > 0) {
            if (clip) {
                if (clipBegin()) {
                    drawDebugTileBounds(shapes);
                    shapes.flush();
                    clipEnd();
                }
            } else {
                drawDebugTileBounds(shapes);
            }
        }

        super.drawDebug(shapes);
    }

    private void drawTiles(Batch batch, float parentAlpha) {
        final Color color = COLOR_TMP.set(getColor());
        color.a *= parentAlpha;
        batch.setColor(color);

        final float width = getWidth();
        final float height = getHeight();
        final float tileWidth = tileProvider.getTileWidth() * tileScale;
        final float tileHeight = tileProvider.getTileHeight() * tileScale;
        // One tile before the first visible index, and three more than the whole tiles that fit,
        // cover partial tiles at both edges. Example: tileWidth 32, shiftX 70, width 100 gives
        // startX 1, tilesX 6 and first x -38, so columns 1 to 6 land at -38, -6, 26, 58, 90 and
        // 122.
        final int startX = (int)(shiftX / tileWidth) - 1;
        final int startY = (int)(shiftY / tileHeight) - 1;
        final int tilesX = (int)(width / tileWidth) + 3;
        final int tilesY = (int)(height / tileHeight) + 3;

        // Remainder of the shift within one tile, moved back one tile to match the startX - 1
        // column.
        float x = -(shiftX % tileWidth) - tileWidth;
        for (int i = startX; i < startX + tilesX; i++) {
            float y = -(shiftY % tileHeight) - tileHeight;
            for (int j = startY; j < startY + tilesY; j++) {
                // Indices are absolute grid positions, so a tile keeps its index as the shift
                // moves it.
                TextureRegion region = tileProvider.getTile(i, j);
                batch.draw(region, getX() + x, getY() + y, tileWidth, tileHeight);
                y += tileHeight;
            }
            x += tileWidth;
        }
    }

    private void drawDebugTileBounds(ShapeRenderer shapes) {
        shapes.set(ShapeRenderer.ShapeType.Line);
        shapes.setColor(Color.BLUE);
        float width = getWidth();
        float height = getHeight();
        float tileWidth = tileProvider.getTileWidth() * tileScale;
        float tileHeight = tileProvider.getTileHeight() * tileScale;
        int startX = (int)(shiftX / tileWidth) - 1;
        int startY = (int)(shiftY / tileHeight) - 1;
        int tilesX = (int)(width / tileWidth) + 3;
        int tilesY = (int)(height / tileHeight) + 3;

        float x = -(shiftX % tileWidth) - tileWidth;
        for (int i = startX; i < startX + tilesX; i++) {
            float y = -(shiftY % tileHeight) - tileHeight;
            for (int j = startY; j < startY + tilesY; j++) {
                shapes.rect(getX() + x, getY() + y, tileWidth, tileHeight);
                y += tileHeight;
            }
            x += tileWidth;
        }
    }

    /**
     * Tile size is given unscaled; indices go negative when a shift is negative, such as shiftX
     * -10 giving a first column of -1.
     */
    public interface TileProvider {
        float getTileWidth();
        float getTileHeight();
        TextureRegion getTile(int tileX, int tileY);
    }
}

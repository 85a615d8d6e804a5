/*
 * Draws a scrolling background of randomly chosen tile images over a band three viewport heights
 * tall, centred on the layer camera, with a translucent shadow strip on each side. Tiles are
 * pooled objects. Each render first returns rows whose top is below the band to the shared pool.
 * It then appends new rows above the last one until the band top is covered, and draws them all.
 * Regions come from the level atlas and are picked per tile through a weighted array.
 */
package com.soldatix.magnetter.gamescreen.systems.render;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.common.WeightArray;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.WorldWrapper;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.render.BackTilesRenderComponent;

import java.util.Iterator;

/**
 * Tile-based entity backgroundRenderer. Optimized to recycling objects to reduce GC.
 */
public class BackTilesRenderer extends DrawableRenderer {
    private static final float ACTIVE_HEIGHT_FACTOR = 3f;
    private static final float SHADOW_SHIFT = 0.15238096f;
    private static final Color SHADOW_COLOR = Color.valueOf("100B1A88");
    /**
     * The pool is static, so recycled tiles are shared by every instance of this renderer.
     */
    private static final Pool<Tile> tilePool = new TilePool();

    private final Array<Tile> tiles = new Array<Tile>();
    private final WeightArray<TextureRegion> tileRegions = new WeightArray<TextureRegion>();
    private TextureRegion shadowL;
    private TextureRegion shadowR;
    private float tileSize;
    private float shadowWidth;
    /**
     * Bottom y of the newest row; rows are only ever added above it.
     */
    private float lastTileY;
    private BackTilesRenderComponent data;

    @Override
    public void initialize(GameContext ctx, Entity entity) {
        super.initialize(ctx, entity);

        tiles.clear();

        data = Mappers.BACK_TILES_RENDER.get(entity);
        // Starting at the lowest float makes the first updateTiles clamp it to the band bottom.
        lastTileY = -Float.MAX_VALUE;

        initialize(); // TODO optimize to perform only one time

        // TODO refactor to store tile set pieces in the class as fields
        initializeTiles(TileSet.GOLD_SMALL);
        updateTiles();
    }

    @Override
    public void reset() {
        super.reset();

        // Returns the tiles to the pool before the list is cleared, so they can be reused.
        tilePool.freeAll(tiles);
        tiles.clear();
        tileRegions.clear();

        data = null;
    }

    private void initialize() {
        final String atlasPath = DrawableFactory.prepareAtlasPath("level_cave0");
        TextureAtlas atlas = ctx.getAssets().get(atlasPath);

        shadowL = atlas.findRegion("shadow_l");
        shadowR = atlas.findRegion("shadow_r");
        shadowWidth = shadowL.getRegionWidth() * WorldWrapper.UPP;
    }

    private void initializeTiles(TileSet tileSet) {
        final String atlasPath = DrawableFactory.prepareAtlasPath("level_cave0");
        TextureAtlas atlas = ctx.getAssets().get(atlasPath);

        tileRegions.clear();
        switch (tileSet) {
            case REGULAR:
                tileRegions.add(atlas.findRegion("regular0"));
                break;

            case GOLD_SMALL:
                tileRegions.add(atlas.findRegion("regular0"));
                tileRegions.add(atlas.findRegion("gold0"), 0.25f);
                tileRegions.add(atlas.findRegion("gold1"), 0.25f);
                break;

            case GOLD_MEDIUM:
                tileRegions.add(atlas.findRegion("regular0"));
                tileRegions.add(atlas.findRegion("gold0"), 1f);
                tileRegions.add(atlas.findRegion("gold1"), 1f);
                break;
        }

        // Tile size comes from the first region's pixel width scaled by WorldWrapper.UPP, and
        // every region is drawn at that size.
        tileSize = tileRegions.get(0).getRegionWidth() * WorldWrapper.UPP;
    }

    private void updateTiles() {
        // Recalculate active height
        float viewportHeight = layer.getCamera().cam.viewportHeight;
        float camY = layer.getCamera().cam.position.y;
        float activeHeight = viewportHeight * ACTIVE_HEIGHT_FACTOR;
        float topY = camY + activeHeight * 0.5f;
        float bottomY = camY - activeHeight * 0.5f;
        // Example: viewport height 10 and camera y 20 give a band from 5 to 35. With tile size 1
        // and lastTileY clamped to 5, rows are created at y = 6 through 34. Because lastTileY only
        // rises, moving the camera down adds no rows below.
        if (lastTileY < bottomY) lastTileY = bottomY;

        // Quit tiles that outside the viewport
        Iterator<Tile> iterator = tiles.iterator();
        while (iterator.hasNext()) {
            Tile tile = iterator.next();
            // A tile is dropped once its top edge falls under the band bottom.
            if (tile.y + tile.height < bottomY) {
                iterator.remove();
                tilePool.free(tile);
            }
        }

        // Generate additional tiles
        while (topY > lastTileY + tileSize) {
            lastTileY += tileSize;
            createTileRow(lastTileY);
        }
    }

    private void createTileRow(float y) {
        // Each row starts at x = -1 and adds tiles while their left edge is below 8, so the row
        // reaches a little beyond both ends of 0..8.
        for (float x = -1; x < 8; x += tileSize) {
            Tile tile = tilePool.obtain();
            tile.width = tileSize;
            tile.height = tileSize;
            tile.x = x;
            tile.y = y;
            tile.region = tileRegions.random();
            tiles.add(tile);
        }
    }

    @Override
    public void render(float delta) {
        updateTiles();

        // Clears the shadow colour left on batch from the previous render.
        batch.setColor(Color.WHITE);
        for (int i = 0; i < tiles.size; i++) {
            Tile tile = tiles.get(i);
            ctx.getBatch().draw(tile.region, tile.x, tile.y, tile.width, tile.height);
        }

        // Shadows
        Camera cam = layer.getCamera().cam;
        float camY = cam.position.y;
        float camHeight = cam.viewportHeight;
        final float y = camY - camHeight * ACTIVE_HEIGHT_FACTOR * 0.5f;
        final float width = shadowWidth;
        final float height = camHeight * ACTIVE_HEIGHT_FACTOR;
        batch.setColor(SHADOW_COLOR);
        // The shadows cover the same band as the tiles, are each shadowWidth wide, and are pushed
        // SHADOW_SHIFT outward past x = 0 and x = 8.
        batch.draw(shadowL, -SHADOW_SHIFT, y, width, height);
        batch.draw(shadowR, 8f - width + SHADOW_SHIFT, y, width, height);
    }

    // **********************************************************************************************

    private enum TileSet {
        REGULAR, GOLD_SMALL, GOLD_MEDIUM
    }

    private static class Tile implements Pool.Poolable {
        TextureRegion region;
        float x;
        float y;
        float width;
        float height;

        @Override
        public void reset() {
            region = null;
        }
    }

    private static class TilePool extends Pool<Tile> {
        @Override
        protected Tile newObject() {
            return new Tile();
        }
    }
}

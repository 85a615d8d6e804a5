/*
 * Draws repeating wall tiles on both sides of the play area as the camera moves. Tiles exist only
 * inside a band three viewport heights tall centred on the camera. Pairs are added upward from
 * lastTileY one tile height apart, and tiles whose top drops below the band go back to a static
 * pool. initialize loads the left and right region lists from the component's names before the
 * first update, because createTilePair picks random regions from them. Each render call reruns the
 * update so the band follows the camera.
 */
package com.soldatix.magnetter.gamescreen.systems.render;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.render.SideWallsRenderComponent;

import java.util.Iterator;

public class SideWallsRenderer extends DrawableRenderer {
    /**
     * Tile size in world units; DEVIATION is the maximum random horizontal shift applied to each
     * tile.
     */
    private static final float TILE_WIDTH = 3.504762f;
    private static final float TILE_HEIGHT = 1.752381f;
    private static final float DEVIATION = 0.152380952f;

    /**
     * Height of the active band in viewport heights; tiles are kept from 1.5 viewports below the
     * camera centre to 1.5 above it.
     */
    private static final float ACTIVE_HEIGHT_FACTOR = 3f;

    private static final Pool<Tile> tilePool = new Pool<Tile>() {
        @Override
        protected Tile newObject() {
            return new Tile();
        }
    };

    private final Array<Tile> tiles = new Array<Tile>();

    private final Array<TextureRegion> leftRegions = new Array<TextureRegion>();
    private final Array<TextureRegion> rightRegions = new Array<TextureRegion>();

    private SideWallsRenderComponent data;

    private float lastTileY;


    @Override
    public void initialize(GameContext ctx, Entity entity) {
        super.initialize(ctx, entity);
        tiles.clear();

        data = Mappers.SIDE_WALLS_RENDER.get(entity);

        // Starting at the lowest float makes the first updateTiles snap lastTileY to the band's
        // bottom.
        lastTileY = -Float.MAX_VALUE;

        initializeRegions();

        updateTiles();
    }

    private void initializeRegions() {
        leftRegions.clear();
        rightRegions.clear();

        TextureAtlas atlas = ctx.getAssets().get(DrawableFactory.prepareAtlasPath("level_cave0"));

        int i;
        for (i = 0; i < data.leftTiles.size; i++) {
            TextureRegion region = atlas.findRegion(data.leftTiles.get(i));
            leftRegions.add(region);
        }
        for (i = 0; i < data.rightTiles.size; i++) {
            TextureRegion region = atlas.findRegion(data.rightTiles.get(i));
            rightRegions.add(region);
        }
    }

    private void createTilePair(float y) {
        Tile tileLeft = tilePool.obtain();
        tileLeft.width = TILE_WIDTH;
        tileLeft.height = TILE_HEIGHT;
        // The left tile spans from x in [-TILE_WIDTH, -TILE_WIDTH + DEVIATION), so its right edge
        // lands between 0 and DEVIATION; the right tile starts between 8 - DEVIATION and 8.
        tileLeft.x = -TILE_WIDTH + MathUtils.random() * DEVIATION;
        tileLeft.y = y;
        tileLeft.region = leftRegions.random();
        tiles.add(tileLeft);

        Tile tileRight = tilePool.obtain();
        tileRight.width = TILE_WIDTH;
        tileRight.height = TILE_HEIGHT;
        tileRight.x = 8 - MathUtils.random() * DEVIATION;
        tileRight.y = y;
        tileRight.region = rightRegions.random();
        tiles.add(tileRight);
    }

    private void updateTiles() {
        float camHeight = layer.getCamera().cam.viewportHeight;
        float camY = layer.getCamera().cam.position.y;
        // Example: viewport height 10 and camera y 20 give a band from 5 to 35; pairs are then
        // created at 5, 6.75, 8.51 and so on while 35 is above lastTileY plus one tile height.
        float topY = camY + camHeight * ACTIVE_HEIGHT_FACTOR * 0.5f;
        float bottomY = camY - camHeight * ACTIVE_HEIGHT_FACTOR * 0.5f;

        // After a jump upward, placement restarts at the band's bottom instead of filling the gap
        // below the view.
        if (lastTileY < bottomY) {
            lastTileY = bottomY;
        }

        // Remove invisible tiles
        for (Iterator<Tile> iterator = tiles.iterator(); iterator.hasNext();) {
            Tile tile = iterator.next();
            // A tile is dropped only once its top edge is under the band.
            if (tile.y + tile.height < bottomY) {
                iterator.remove();
                tilePool.free(tile);
            }
        }

        // Create new tiles at top
        while (topY > lastTileY + TILE_HEIGHT) {
            createTilePair(lastTileY);
            lastTileY += TILE_HEIGHT;
        }
    }

    @Override
    public void render(float delta) {
        updateTiles();

        batch.setColor(Color.WHITE);
        for (int i = 0; i < tiles.size; i++) {
            Tile tile = tiles.get(i);
            ctx.getBatch().draw(tile.region, tile.x, tile.y, tile.width, tile.height);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // freeAll runs Tile.reset on each tile, dropping its region reference, before the list
        // itself is emptied.
        tilePool.freeAll(tiles);
        tiles.clear();
        leftRegions.clear();
        rightRegions.clear();
        data = null;
    }

    /**
     * Position and size in world units plus the region to draw; reset clears only the region
     * because createTilePair sets every other field.
     */
    private static class Tile implements Pool.Poolable {
        float x, y;
        float width, height;
        TextureRegion region;

        @Override
        public void reset() {
            region = null;
        }
    }

}

/*
 * Draws a sliding track from its SlidingTrackComponent: a point sprite at every track point, a
 * stretched segment sprite between each consecutive pair and one connector sprite, all offset by
 * the entity's spatial position. Sprite sizes are region pixel sizes multiplied by the
 * units-per-pixel constant, so textures keep a fixed pixel density in world units. Regions and
 * components are looked up once in initialize and cleared in reset.
 */
package com.soldatix.magnetter.gamescreen.systems.render;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.WorldWrapper;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.objects.SlidingTrackComponent;
import com.soldatix.magnetter.gamescreen.components.render.SlidingTrackRenderComponent;

/** Draws sliding track points, segments and connector. */
public class SlidingTrackRenderer extends DrawableRenderer {
    private static final ComponentMapper<SlidingTrackRenderComponent> RENDERER_MAPPER = ComponentMapper.getFor(SlidingTrackRenderComponent.class);
    /**
     * Gap in pixels left at each end of a segment, converted to world units in render.
     */
    private static final float POINT_PADDING = 5f;
    // Pixels to world units
    private static final float PPU2UNITS = WorldWrapper.UPP;

    private static final Vector2 TMP_VEC2 = new Vector2();

    private Batch batch;
    private TextureAtlas.AtlasRegion regPoint, regSegment, regConn;

    // Components
    private SpatialComponent cSpatial;
    private SlidingTrackComponent cSlidingTrack;
    private SlidingTrackRenderComponent cRenderer;

    @Override
    public void initialize(GameContext ctx, Entity entity) {
        super.initialize(ctx, entity);
        this.batch = ctx.getBatch();

        // Fetch texture regions
        TextureAtlas atlas = ctx.getAssets().get(SlidingTrackRenderComponent.ATLAS_PATH);
        regPoint = atlas.findRegion("sliding_track_point");
        regSegment = atlas.findRegion("sliding_track_segment");
        regConn = atlas.findRegion("sliding_track_connector");

        // Fill components
        this.cSpatial = Mappers.SPATIAL.get(entity);
        this.cRenderer = RENDERER_MAPPER.get(entity);
        this.cSlidingTrack = Mappers.SLIDING_TRACK.get(entity);
    }

    @Override
    public void reset() {
        batch = null;
        regPoint = regSegment = regConn = null;
        cSpatial = null;
        cRenderer = null;
        cSlidingTrack = null;
        super.reset();
    }

    @Override
    public void render(float delta) {
        batch.setColor(Color.WHITE);

        float x = cSpatial.x;
        float y = cSpatial.y;
        Array<Vector2> points = cSlidingTrack.points;

        // Draw points
        int i;
        for (i = 0; i < points.size; i++) {
            Vector2 point = points.get(i);
            // Subtracting half the region size in world units centres the sprite on the point.
            batch.draw(regPoint,
                    (point.x + x - regPoint.getRegionWidth() * .5f * PPU2UNITS),
                    (point.y + y - regPoint.getRegionHeight() * .5f * PPU2UNITS),
                    (regPoint.getRegionWidth() * PPU2UNITS),
                    (regPoint.getRegionHeight() * PPU2UNITS));
        }

        // Draw segments
        int activePointsNum = points.size - 1;
        // n points give n - 1 segments; with zero or one point the count is not positive and no
        // segment is drawn.
        for(i = 0; i < activePointsNum; i++) {
            Vector2 start = points.get(i);
            Vector2 end = points.get(i + 1);

            float angle = TMP_VEC2.set(end).sub(start).angle();
            // Angles from 45 to 315 degrees are turned by 180: a segment pointing left (180) is
            // drawn at 0, one pointing up (90) at -90, while 30 or 330 stay unchanged.
            if (angle >= 45f && angle <= 315f) angle -= 180f;

            // Segment length minus both end gaps; for a 1-unit span the sprite is 1 - 10 ×
            // PPU2UNITS units wide.
            float width = TMP_VEC2.set(start).dst(end) - POINT_PADDING * 2 * PPU2UNITS;
            float height = regSegment.getRegionHeight() * PPU2UNITS;

            // The position puts the sprite's centre on the midpoint between the two points, and
            // the origin at its centre makes the rotation turn about that midpoint.
            batch.draw(regSegment,
                    ((start.x + end.x) * .5f + x) - width * .5f,
                    (start.y + end.y) * .5f + y - height * .5f,
                    width * .5f, height * .5f,
                    width, height, 1f, 1f, angle);
        }

        // Draw connector
        Vector2 connPos = cSlidingTrack.connectorPos;
        batch.draw(regConn,
                (connPos.x + x - regConn.getRegionWidth() * .5f * PPU2UNITS),
                (connPos.y + y - regConn.getRegionHeight() * .5f * PPU2UNITS),
                (regConn.getRegionWidth() * PPU2UNITS),
                (regConn.getRegionHeight() * PPU2UNITS));
    }

}

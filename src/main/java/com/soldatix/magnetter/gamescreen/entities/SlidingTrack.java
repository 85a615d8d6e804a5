/*
 * Builds a path-following track entity from a list of points and returns it without adding it to
 * the engine. Every component comes from the engine's pools. The points, loop flag and speed go
 * into SlidingTrackComponent. The remaining components cover position, removal by camera distance,
 * rendering, a debug name, draw order, visibility, the atlas reference and the layer.
 */
package com.soldatix.magnetter.gamescreen.entities;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.RenderOrder;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.components.CamDistanceRemovalComponent;
import com.soldatix.magnetter.gamescreen.components.InfoComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.objects.SlidingTrackComponent;
import com.soldatix.magnetter.gamescreen.components.render.AtlasRefComponent;
import com.soldatix.magnetter.gamescreen.components.render.DrawOrderComponent;
import com.soldatix.magnetter.gamescreen.components.render.LayerComponent;
import com.soldatix.magnetter.gamescreen.components.render.SlidingTrackRenderComponent;
import com.soldatix.magnetter.gamescreen.components.render.VisibilityComponent;

public class SlidingTrack {

    /**
     * Speed passed on by the overload that takes no velocity argument.
     */
    private static final float DEFAULT_VELOCITY = 4f;

    public static Entity create(float x, float y, Array<Vector2> points, boolean looped, GameContext ctx) {
        // Delegates with DEFAULT_VELOCITY, so both overloads build the same entity apart from
        // speed.
        return create(x, y, DEFAULT_VELOCITY, points, looped, ctx);
    }

    /**
     * x and y only seed the SpatialComponent, with a third value of 0. The points array, looped
     * flag and velocity are handed unchanged to SlidingTrackComponent.
     */
    public static Entity create(float x, float y, float velocity, Array<Vector2> points, boolean looped, GameContext ctx) {
        PooledEngine engine = ctx.getEngine();

        // A PooledEngine entity may be a recycled instance and is not yet in the engine, so no
        // system processes it until the caller adds it.
        Entity entity = engine.createEntity();

        Component position = engine.createComponent(SpatialComponent.class)
                .init(x, y, 0f);
        entity.add(position);

        entity.add(engine.createComponent(SlidingTrackComponent.class)
                .init(points, looped, velocity));

        // Removal by distance from the camera is configured with a value of 25.
        entity.add(engine.createComponent(CamDistanceRemovalComponent.class)
                .init(25f));

        entity.add(engine.createComponent(SlidingTrackRenderComponent.class)
                .init());
        entity.add(engine.createComponent(InfoComponent.class).init("SlidingTrack"));
        entity.add(engine.createComponent(DrawOrderComponent.class).init(RenderOrder.SLIDING_TRACK));
        entity.add(engine.createComponent(VisibilityComponent.class).init());

        // The atlas path is the constant declared on SlidingTrackRenderComponent, so the reference
        // and the render component name one path.
        entity.add(engine.createComponent(AtlasRefComponent.class).init(SlidingTrackRenderComponent.ATLAS_PATH));

        // The layer is resolved from the context through EntityUtils rather than passed in by the
        // caller.
        entity.add(engine.createComponent(LayerComponent.class).init(EntityUtils.obtainGeneralLayer(ctx)));

        return entity;
    }
}

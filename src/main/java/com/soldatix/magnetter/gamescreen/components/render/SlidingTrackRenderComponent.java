/*
 * Marks an entity for sliding-track rendering and names the atlas path shared by every instance as
 * a constant.
 */
package com.soldatix.magnetter.gamescreen.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

public class SlidingTrackRenderComponent implements Component, Poolable {

    public static final String ATLAS_PATH = "atlases/game_stuff.atlas";

    public SlidingTrackRenderComponent init() {
        return this;
    }

    @Override
    public void reset() {
    }
}

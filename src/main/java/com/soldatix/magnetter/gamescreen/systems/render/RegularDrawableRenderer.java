/*
 * Base for renderers that draw an entity at its spatial position. initialize caches the entity's
 * spatial, flip and tint components for subclasses to read in render, and reset clears them so a
 * reset renderer keeps no references to its old entity. Subclasses must call super.initialize
 * before they use these fields.
 */
package com.soldatix.magnetter.gamescreen.systems.render;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.render.FlipComponent;
import com.soldatix.magnetter.gamescreen.components.render.TintComponent;

public abstract class RegularDrawableRenderer extends DrawableRenderer {

    protected SpatialComponent spatial;
    protected FlipComponent flip;
    protected TintComponent tint;

    @Override
    public void initialize(final GameContext ctx, final Entity entity) {
        super.initialize(ctx, entity);
        this.spatial = Mappers.SPATIAL.get(entity);
        this.flip = Mappers.FLIP.get(entity);
        this.tint = Mappers.TINT.get(entity);
    }

    @Override
    public void reset() {
        super.reset();
        this.spatial = null;
        this.flip = null;
        this.tint = null;
    }
}

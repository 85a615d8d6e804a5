/*
 * Base for every renderer that the draw system pools: initialize caches the entity, the shared
 * batch and the common info, visibility, draw-order, atlas and layer components. The getters read
 * those components live, so sorting and visibility checks see current values. Subclasses add their
 * own components in an overriding initialize that calls this one first, and they draw in render.
 */
package com.soldatix.magnetter.gamescreen.systems.render;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.InfoComponent;
import com.soldatix.magnetter.gamescreen.components.render.AtlasRefComponent;
import com.soldatix.magnetter.gamescreen.components.render.DrawOrderComponent;
import com.soldatix.magnetter.gamescreen.components.render.LayerComponent;
import com.soldatix.magnetter.gamescreen.components.render.VisibilityComponent;

public abstract class DrawableRenderer implements Pool.Poolable {

    protected GameContext ctx;
    protected Entity entity;
    protected Batch batch;

    protected InfoComponent info;
    protected VisibilityComponent visibility;
    protected DrawOrderComponent order;
    protected AtlasRefComponent atlas;
    protected LayerComponent layer;

    public void initialize(GameContext ctx, Entity entity) {
        this.ctx = ctx;
        this.entity = entity;
        this.batch = ctx.getBatch();

        this.info = Mappers.INFO.get(entity);
        this.visibility = Mappers.VISIBILITY.get(entity);
        this.order = Mappers.ORDER.get(entity);
        this.atlas = Mappers.ATLAS_REF.get(entity);
        this.layer = Mappers.LAYER.get(entity);
    }

    /**
     * Called by the pool on free; a subclass reset must call this so that a reused instance holds
     * no references to its previous entity.
     */
    @Override
    public void reset() {
        ctx = null;
        entity = null;
        info = null;
        visibility = null;
        order = null;
        atlas = null;
        layer = null;
    }

    public int getRenderOrder() {
        return order.order;
    }

    public String getAtlasPath() {
        return atlas.atlasPath;
    }

    public boolean isVisible() {
        return visibility.visible;
    }

    public abstract void render(float delta);

    /**
     * Reads info, order and atlas, so it works only on an initialized renderer.
     */
    @Override
    public String toString() {
        return info.getName() + " "+ order.order +" "+ atlas.atlasPath + " "+ super.toString();
    }
}

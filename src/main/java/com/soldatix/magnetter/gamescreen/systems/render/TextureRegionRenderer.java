/*
 * Draws a texture region at the entity's spatial state. The size comes from DimensionsComponent,
 * the pivot for rotation and scale from OriginComponent as a fraction of that size, and the colour
 * from the tint component. Flip is applied by flipping the region itself, toggling an axis only
 * when its current state differs from the flip component.
 */
package com.soldatix.magnetter.gamescreen.systems.render;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.components.render.DimensionsComponent;
import com.soldatix.magnetter.gamescreen.components.render.OriginComponent;
import com.soldatix.magnetter.gamescreen.components.render.TextureRegionComponent;
import com.soldatix.magnetter.gamescreen.components.render.TintComponent;

public class TextureRegionRenderer extends RegularDrawableRenderer {

    private TextureRegionComponent drawable;
    private TintComponent tint;
    private OriginComponent origin;
    private DimensionsComponent dimens;

    @Override
    public void initialize(final GameContext ctx, final Entity entity) {
        super.initialize(ctx, entity);

        this.drawable = entity.getComponent(TextureRegionComponent.class);
        this.dimens = entity.getComponent(DimensionsComponent.class);
        this.tint = entity.getComponent(TintComponent.class);
        this.origin = entity.getComponent(OriginComponent.class);
    }

    @Override
    public void reset() {
        super.reset();
        this.drawable = null;
        this.dimens = null;
        this.tint = null;
        this.origin = null;
    }

    @Override
    public void render(float delta) {
        TextureRegion region = drawable.region;

        float x = spatial.x;
        float y = spatial.y;
        float angle = spatial.getRotationDeg();
        float scale = spatial.scale;
        float width = dimens.width;
        float height = dimens.height;
        // Example: width 2 and origin.x 0.5 give a pivot 1 unit from the left edge, and drawing at
        // x - 1 puts that pivot on the spatial position.
        float originX = width * origin.x;
        float originY = height * origin.y;
        boolean flipX = flip.x;
        boolean flipY = flip.y;

        // region.flip toggles each axis, so true is passed only where the state differs. This
        // changes the region object, which stays flipped after the call.
        region.flip(region.isFlipX() != flipX, region.isFlipY() != flipY);

        batch.setColor(tint.color);
        batch.draw(region, x - originX, y - originY, originX, originY, width, height, scale, scale, angle);
    }
}

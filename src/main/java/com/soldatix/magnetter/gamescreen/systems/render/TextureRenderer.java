/*
 * Draws a whole texture at the entity's spatial state with size, pivot and tint from its
 * components, like the region renderer. Here the flip is passed as draw arguments rather than
 * stored on the texture.
 */
package com.soldatix.magnetter.gamescreen.systems.render;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Texture;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.components.render.DimensionsComponent;
import com.soldatix.magnetter.gamescreen.components.render.OriginComponent;
import com.soldatix.magnetter.gamescreen.components.render.TextureComponent;
import com.soldatix.magnetter.gamescreen.components.render.TintComponent;

public class TextureRenderer extends RegularDrawableRenderer {

    private TextureComponent drawable;
    private TintComponent tint;
    private OriginComponent origin;
    private DimensionsComponent dimens;

    @Override
    public void initialize(final GameContext ctx, final Entity entity) {
        super.initialize(ctx, entity);

        this.drawable = entity.getComponent(TextureComponent.class);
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
        Texture texture = drawable.texture;

        float x = spatial.x;
        float y = spatial.y;
        float angle = spatial.getRotationDeg();
        float scale = spatial.scale;
        float width = dimens.width;
        float height = dimens.height;
        // The pivot is a fraction of the size; for example height 3 and origin.y 0 put the pivot
        // on the bottom edge, so spatial y is the bottom.
        float originX = width * origin.x;
        float originY = height * origin.y;

        batch.setColor(tint.color);
        // The source rectangle covers the whole texture in pixels, and the flip flags apply to
        // this draw only, leaving the texture unchanged.
        batch.draw(texture, x - originX, y - originY, originX, originY, width, height, scale, scale, angle,
                0, 0, texture.getWidth(), texture.getHeight(), flip.x, flip.y);
    }
}

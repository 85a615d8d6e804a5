/*
 * Draws a frame animation entity: render advances the animation by the frame delta, then draws its
 * current frame scaled, tinted and rotated around an origin given as a fraction of the frame's
 * size. When destroyOnCompletion is set, the renderer listens to the animation and removes its
 * entity from the engine on completion, which in turn runs the draw system's removal path for this
 * renderer.
 */
package com.soldatix.magnetter.gamescreen.systems.render;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.soldatix.magnetter.common.FrameAnimation;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.components.render.DefaultScaleComponent;
import com.soldatix.magnetter.gamescreen.components.render.FrameAnimationComponent;
import com.soldatix.magnetter.gamescreen.components.render.OriginComponent;
import com.soldatix.magnetter.gamescreen.components.render.TintComponent;

public class FrameAnimationRenderer extends RegularDrawableRenderer implements FrameAnimation.Listener {

    private FrameAnimationComponent drawable;
    private TintComponent tint;
    private OriginComponent origin;
    private DefaultScaleComponent defaultScale;

    @Override
    public void initialize(GameContext ctx, Entity entity) {
        super.initialize(ctx, entity);
        this.drawable = entity.getComponent(FrameAnimationComponent.class);
        this.tint = entity.getComponent(TintComponent.class);
        this.origin = entity.getComponent(OriginComponent.class);
        this.defaultScale = entity.getComponent(DefaultScaleComponent.class);

        if (this.drawable.destroyOnCompletion) {
            this.drawable.animation.addListener(this);
        }
    }

    @Override
    public void reset() {
        super.reset();
        drawable = null; tint = null;
        origin = null;
        defaultScale = null;
    }

    @Override
    public void frameChanged(FrameAnimation animation) {/* Do nothing */}

    @Override
    public void complete(FrameAnimation animation) {
        ctx.getEngine().removeEntity(entity);
    }

    /**
     * The draw system skips invisible renderers, so a hidden animation does not advance.
     */
    @Override
    public void render(float delta) {
        drawable.animation.update(delta);
        TextureRegion region = drawable.animation.getCurrentFrame();

        float x = spatial.x;
        float y = spatial.y;
        float rotation = spatial.getRotationDeg();
        float scale = spatial.scale;

        // Example: a 64-pixel-wide frame with default scale 0.01 gives a width of 0.64; origin.x
        // 0.5 gives originX 0.32, so the frame is placed at x - 0.32 and rotates and scales about
        // the spatial position.
        float width = region.getRegionWidth() * defaultScale.scale;
        float height = region.getRegionHeight() * defaultScale.scale;
        float originX = width * origin.x;
        float originY = height * origin.y;

        batch.setColor(tint.color);
        batch.draw(region,
                x - originX, y - originY,
                originX, originY,
                width, height,
                scale, scale, rotation);
    }
}

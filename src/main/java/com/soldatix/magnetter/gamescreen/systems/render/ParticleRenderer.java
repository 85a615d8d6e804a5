/*
 * Drives a particle effect from the entity's spatial state. initialize applies the flip and the
 * starting scale, starts the effect and, when destroyOnCompletion is set, registers a listener
 * that removes the entity once the effect finishes. Each render call copies position, combined
 * scale and rotation onto the effect before updating and drawing it. The entity must carry
 * ParticleEffectComponent and DefaultScaleComponent besides the base class's spatial and flip
 * components.
 */
package com.soldatix.magnetter.gamescreen.systems.render;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.common.particleeffect.CompletionListener;
import com.soldatix.magnetter.common.particleeffect.ParticleEffectExt;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.components.render.DefaultScaleComponent;
import com.soldatix.magnetter.gamescreen.components.render.ParticleEffectComponent;

public class ParticleRenderer extends RegularDrawableRenderer {

    private DefaultScaleComponent defaultScale;
    private ParticleEffectComponent drawable;

    @Override
    public void initialize(final GameContext ctx, final Entity entity) {
        super.initialize(ctx, entity);

        this.drawable = entity.getComponent(ParticleEffectComponent.class);
        this.defaultScale = entity.getComponent(DefaultScaleComponent.class);

        // Flip is applied only here, so later changes to the flip component do not reach the
        // effect.
        updateFlip();

        ParticleEffectExt effect = drawable.effect;
        effect.setScale(defaultScale.scale * spatial.scale);
        effect.start();
        if (drawable.destroyOnCompletion) {
            // The listener captures this call's ctx and entity, so it removes exactly the entity
            // this renderer was initialized with.
            effect.setCompletionListener(new CompletionListener() {
                @Override
                public void onParticleEffectFinished(ParticleEffectExt effect) {
                    ctx.getEngine().removeEntity(entity);
                }
            });
        }
    }

    @Override
    public void reset() {
        super.reset();
        this.defaultScale = null;
        this.drawable = null;
    }

    @Override
    public void render(float delta) {
        float x = spatial.x;
        float y = spatial.y;
        float scale = defaultScale.scale * spatial.scale;
        // Spatial rotation is stored in radians and converted to degrees for the effect.
        float angle = spatial.rotation * MathUtils.radiansToDegrees;

        drawable.effect.setScale(scale);
        drawable.effect.setPosition(x, y);
        drawable.effect.setAngle(angle);

        // Update effect & draw
        drawable.effect.update(delta);
        drawable.effect.draw(batch);
    }

    private void updateFlip() {
        drawable.effect.setFlip(flip.x, flip.y);
    }
}

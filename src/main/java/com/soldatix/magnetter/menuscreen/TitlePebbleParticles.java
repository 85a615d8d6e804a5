/*
 * Shows a title particle effect as a scene2d actor. The effect is started in the constructor,
 * advanced in act with the stage's delta, drawn at the actor's position, and disposed when the
 * actor leaves its stage.
 */
package com.soldatix.magnetter.menuscreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.soldatix.magnetter.common.particleeffect.ParticleEffectExt;

class TitlePebbleParticles extends Actor {

    private final ParticleEffectExt particles;

    public TitlePebbleParticles(final AssetManager assets) {
        // AssetManager.get throws if this effect is not loaded yet, so the asset must be loaded
        // before construction.
        this.particles = new ParticleEffectExt(assets.get("particles/title_pebbles0.p", ParticleEffectExt.class));
        particles.start();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        this.particles.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The position is set at each draw, so moving the actor moves the emitter with it.
        particles.setPosition(getX(), getY());
        particles.draw(batch);
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);

        // Release the effect once the actor is removed from the stage
        if (stage == null) {
            particles.dispose();
        }
    }
}

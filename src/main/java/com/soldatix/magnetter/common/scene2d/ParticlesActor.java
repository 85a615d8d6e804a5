/*
 * Wraps a particle effect as a scene2d actor. act advances the effect by the frame time, draw
 * renders it, and moving the actor moves the effect to the actor's stage position. The actor
 * registers as the effect's completion listener. When removeOnCompletion is set, it removes itself
 * once the effect reports it has finished.
 */
package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.soldatix.magnetter.common.particleeffect.CompletionListener;
import com.soldatix.magnetter.common.particleeffect.ParticleEffectExt;

public class ParticlesActor extends Actor implements CompletionListener {
    private static final Vector2 TMP_VEC2 = new Vector2();

    private final ParticleEffectExt effect;
    private boolean removeOnCompletion;

    public ParticlesActor(ParticleEffectExt effect) {
        // A prototype is copied so the listener and position set on this effect go to a separate
        // instance, not the shared asset.
        if (effect.isPrototypeItself()) {
            this.effect = new ParticleEffectExt(effect);
        } else {
            this.effect = effect;
        }
        this.effect.setCompletionListener(this);
    }

    public ParticleEffectExt getEffect() {
        return effect;
    }

    public void setRemoveOnCompletion(boolean removeOnCompletion) {
        this.removeOnCompletion = removeOnCompletion;
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();

        // The effect is placed in stage coordinates because draw hands the batch straight to it;
        // the actor's local (0, 0) is the emitter point.
        Vector2 pos = localToStageCoordinates(TMP_VEC2.set(0f, 0f));
        effect.setPosition(pos.x, pos.y);
        effect.update(0f);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        effect.update(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        effect.draw(batch);
    }

    @Override
    public void onParticleEffectFinished(ParticleEffectExt effect) {
        if (removeOnCompletion) remove();
    }
}

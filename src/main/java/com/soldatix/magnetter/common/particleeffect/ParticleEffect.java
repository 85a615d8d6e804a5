/*
 * Wraps a private subclass of the libGDX ParticleEffect whose newEmitter overrides create this
 * package's ParticleEmitter, both when reading an effect file and when copying. After each load or
 * copy, collectEmitters copies the wrapped effect's emitters into a typed Array. getEmitters is
 * only filled after load or copy. The other methods pass straight through to the wrapped effect.
 */
package com.soldatix.magnetter.common.particleeffect;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * A libGDX particle effect whose emitters are this package's {@link ParticleEmitter}. It wraps the
 * libGDX effect instead of extending it, because getEmitters() has to return the package's emitter
 * type.
 */
public class ParticleEffect implements Disposable {

    private final Effect effect;
    private final Array<ParticleEmitter> emitters = new Array<>();

    public ParticleEffect() {
        effect = new Effect();
    }

    /** A copy with copies of the emitters, sharing their sprites. */
    public ParticleEffect(ParticleEffect effect) {
        // The libGDX copy constructor builds the new emitters through the overridden copying
        // newEmitter, so the casts in collectEmitters hold.
        this.effect = new Effect(effect.effect);
        collectEmitters();
    }

    /** Emitter images are atlas regions named like the image files, without extension. */
    public void load(FileHandle effectFile, TextureAtlas atlas) {
        effect.load(effectFile, atlas);
        collectEmitters();
    }

    private void collectEmitters() {
        // The list is cleared first, so a second load replaces the emitters instead of adding to
        // them.
        emitters.clear();
        for (com.badlogic.gdx.graphics.g2d.ParticleEmitter emitter : effect.getEmitters()) {
            // The cast holds because every emitter of the wrapped effect came from
            // Effect.newEmitter.
            emitters.add((ParticleEmitter) emitter);
        }
    }

    public Array<ParticleEmitter> getEmitters() {
        return emitters;
    }

    public void start() {
        effect.start();
    }

    public void reset() {
        effect.reset();
    }

    public void update(float delta) {
        effect.update(delta);
    }

    public void draw(Batch batch) {
        effect.draw(batch);
    }

    public void draw(Batch batch, float delta) {
        effect.draw(batch, delta);
    }

    public void allowCompletion() {
        effect.allowCompletion();
    }

    public boolean isComplete() {
        return effect.isComplete();
    }

    public void setPosition(float x, float y) {
        effect.setPosition(x, y);
    }

    public void setFlip(boolean flipX, boolean flipY) {
        effect.setFlip(flipX, flipY);
    }

    public void flipY() {
        effect.flipY();
    }

    @Override
    public void dispose() {
        effect.dispose();
    }

    /** The libGDX effect, made to create the package's emitters. */
    private static class Effect extends com.badlogic.gdx.graphics.g2d.ParticleEffect {

        Effect() {
        }

        Effect(Effect effect) {
            super(effect);
        }

        @Override
        protected com.badlogic.gdx.graphics.g2d.ParticleEmitter newEmitter(BufferedReader reader) throws IOException {
            // Called while an effect file is read, once for each emitter.
            return new ParticleEmitter(reader);
        }

        @Override
        protected com.badlogic.gdx.graphics.g2d.ParticleEmitter newEmitter(com.badlogic.gdx.graphics.g2d.ParticleEmitter emitter) {
            // Called by the copy constructor. The argument is an emitter this class created
            // earlier, so the cast holds.
            return new ParticleEmitter((ParticleEmitter) emitter);
        }
    }
}

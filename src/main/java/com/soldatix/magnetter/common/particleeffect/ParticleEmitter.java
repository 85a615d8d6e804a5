/*
 * Extends the libGDX particle emitter with a spawn angle and a way to restore a copy's values. The
 * copy constructor carries the angle along. initializeFromPrototype reloads every numeric value
 * that transforms alter, plus the angle, from the source emitter. Every particle the emitter
 * creates is a SpawnParticle. Its setBounds override rotates the spawn point about the emitter
 * position by the current angle before libGDX places the sprite.
 */
package com.soldatix.magnetter.common.particleeffect;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * libGDX emitter with a spawn angle, which rotates the spawn area (offset and shape) about the
 * emitter position, and a way to take a prototype's values back after they were scaled, rotated
 * or flipped.
 */
public class ParticleEmitter extends com.badlogic.gdx.graphics.g2d.ParticleEmitter {
    /**
     * Shared scratch vector for setBounds. It is static, so every emitter reuses one instance, and
     * its contents matter only within a single call.
     */
    private static final Vector2 TMP_VEC2 = new Vector2();

    /**
     * Zero leaves libGDX's own spawn placement untouched, because setBounds skips the rotation
     * then.
     */
    private float spawnAngle;

    public ParticleEmitter(BufferedReader reader) throws IOException {
        super(reader);
    }

    public ParticleEmitter(ParticleEmitter emitter) {
        super(emitter);
        spawnAngle = emitter.spawnAngle;
    }

    public float getSpawnAngle() {
        return spawnAngle;
    }

    /** In degrees, counter-clockwise. */
    public void setSpawnAngle(float spawnAngle) {
        this.spawnAngle = spawnAngle;
    }

    /**
     * The particle size. This is the X scale; Y follows it unless the effect file gives Y a scale
     * of its own.
     */
    public ScaledNumericValue getScale() {
        return getXScale();
    }

    /**
     * Copies back every value that scaling, rotating and flipping change, from the emitter this
     * one was copied from.
     */
    public void initializeFromPrototype(ParticleEmitter prototype) {
        getAngle().load(prototype.getAngle());
        getRotation().load(prototype.getRotation());
        getXScale().load(prototype.getXScale());
        getYScale().load(prototype.getYScale());
        getVelocity().load(prototype.getVelocity());
        getWind().load(prototype.getWind());
        getGravity().load(prototype.getGravity());
        getSpawnWidth().load(prototype.getSpawnWidth());
        getSpawnHeight().load(prototype.getSpawnHeight());
        getXOffsetValue().load(prototype.getXOffsetValue());
        getYOffsetValue().load(prototype.getYOffsetValue());
        // The angle is restored with the numeric values because it is part of the spawn area that
        // rotating changes.
        spawnAngle = prototype.spawnAngle;
    }

    @Override
    protected Particle newParticle(Sprite sprite) {
        return new SpawnParticle(sprite);
    }

    /**
     * libGDX places a new particle with setBounds, once, right where it spawns; this is where the
     * spawn point is rotated.
     */
    private class SpawnParticle extends Particle {

        SpawnParticle(Sprite sprite) {
            super(sprite);
        }

        @Override
        public void setBounds(float x, float y, float width, float height) {
            if (spawnAngle != 0) {
                float emitterX = ParticleEmitter.this.getX();
                float emitterY = ParticleEmitter.this.getY();
                // The sprite's centre, relative to the emitter, is rotated. E.g. a 10x10 sprite at
                // (15,-5) with the emitter at (0,0) has centre (20,0). Turning it 90 degrees gives
                // (0,20), so the sprite is placed at (-5,15). Rotating the centre rather than the
                // corner keeps the sprite's size and bounds unchanged.
                TMP_VEC2.set(x + width * 0.5f - emitterX, y + height * 0.5f - emitterY).rotateDeg(spawnAngle);
                x = emitterX + TMP_VEC2.x - width * 0.5f;
                y = emitterY + TMP_VEC2.y - height * 0.5f;
            }
            super.setBounds(x, y, width, height);
        }
    }
}

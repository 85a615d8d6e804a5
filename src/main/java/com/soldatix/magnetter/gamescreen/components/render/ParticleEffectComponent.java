/*
 * Holds a ParticleEffectExt together with its effect and atlas paths, and the ParticleEffectCache
 * it came from. The cache is kept so that reset can hand the effect back to it. Chain
 * destroyOnCompletion() after init to set that flag.
 */
package com.soldatix.magnetter.gamescreen.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;
import com.soldatix.magnetter.common.particleeffect.ParticleEffectCache;
import com.soldatix.magnetter.common.particleeffect.ParticleEffectExt;

public class ParticleEffectComponent implements Component, Poolable{
    public ParticleEffectExt effect;
    public String effectPath;
    public String atlasPath;
    public boolean destroyOnCompletion;
    private ParticleEffectCache particlesCache;

    public ParticleEffectComponent init(ParticleEffectCache particlesCache, ParticleEffectExt effect, String effectPath, String atlasPath) {
        this.particlesCache = particlesCache;
        this.effect = effect;
        this.effectPath = effectPath;
        this.atlasPath = atlasPath;
        return this;
    }

    public ParticleEffectComponent destroyOnCompletion() {
        this.destroyOnCompletion = true;
        return this;
    }

    @Override
    public void reset() {
        // The effect is freed to the cache before the reference is cleared, since after the next
        // line it could no longer be returned.
        particlesCache.free(effect);
        this.particlesCache = null;
        this.effect = null;
        this.effectPath = null;
        this.atlasPath = null;
        this.destroyOnCompletion = false;
    }
}

/*
 * Hands out pooled copies of particle-effect prototypes that are kept in an AssetManager. obtain
 * resolves a path to its prototype, then finds or lazily creates that prototype's pool; free sends
 * a copy back to the pool keyed by its prototype. Each pool builds new copies through the copy
 * constructor, and every lookup checks that its key is a prototype and not a copy.
 */
package com.soldatix.magnetter.common.particleeffect;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Pool;

import java.util.HashMap;
import java.util.Map;

public class ParticleEffectCache {
    int counter = 0;

    private final Map<ParticleEffectExt, EffectPool> pools;
    private final AssetManager assets;

    public ParticleEffectCache(AssetManager assets) {
        this.assets = assets;
        this.pools = new HashMap<ParticleEffectExt, EffectPool>();
    }

    /**
     * Looks up the prototype by path, then takes a copy from its pool, creating the pool the first
     * time that prototype is used.
     */
    public ParticleEffectExt obtain(String effectPath) {
        EffectPool pool = findPool(effectPath);
        return pool.obtain();
    }

    /**
     * Pool.free calls reset on Poolable objects, so the returned copy is put back into its
     * prototype's state before it can be handed out again.
     */
    public void free(ParticleEffectExt effect) {
        ParticleEffectExt prototype = effect.getPrototype();
        ensurePrototype(prototype);

        EffectPool pool = findPool(prototype);
        pool.free(effect);
    }

    private EffectPool findPool(String effectPath) {
        ParticleEffectExt prototype = getPrototypeFromAssets(effectPath);
        return findPool(prototype);
    }

    private EffectPool findPool(ParticleEffectExt prototype) {
        ensurePrototype(prototype);

        EffectPool pool = pools.get(prototype);
        if (pool == null) {
            pool = createPool(prototype);
        }

        return pool;
    }

    private EffectPool createPool(ParticleEffectExt prototype) {
        if (prototype == null) throw new NullPointerException();
        ensurePrototype(prototype);

        EffectPool pool = new EffectPool(prototype);
        pools.put(prototype, pool);
        return pool;
    }

    private ParticleEffectExt getPrototypeFromAssets(String effectPath) {
        ParticleEffectExt prototype = assets.get(effectPath);
        // A null from the asset lookup becomes an IllegalArgumentException that names the path.
        if (prototype == null) throw new IllegalArgumentException("Can't find particle effect by path: " + effectPath);
        return prototype;
    }

    /**
     * Every pool lookup and creation runs this check, so a copy can never become a pool key.
     */
    private static void ensurePrototype(ParticleEffectExt effect) {
        if (!effect.isPrototypeItself()) throw new IllegalArgumentException("effect is not prototype");
    }

    private static class EffectPool extends Pool<ParticleEffectExt> {
        private final ParticleEffectExt prototype;

        public EffectPool(ParticleEffectExt prototype) {
            // The 32 is only the starting capacity of the pool's free list.
            super(32);

            ensurePrototype(prototype);
            this.prototype = prototype;
        }

        /**
         * Used when the pool has no free copy: builds a fresh copy of this pool's prototype.
         */
        @Override
        protected ParticleEffectExt newObject() {
            return new ParticleEffectExt(prototype);
        }
    }
}

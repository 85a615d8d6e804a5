/*
 * Loads a particle effect file synchronously through libGDX's AssetManager and takes its images
 * from a texture atlas named in Params. The manager calls getDependencies first, which queues the
 * atlas, so when load runs the atlas is already loaded and can be fetched with am.get. The built
 * effect is wrapped together with its file name and atlas path.
 */
package com.soldatix.magnetter.common.particleeffect;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

/**
 * Loads particle effects whose images are taken from the atlas given in {@link Params}.
 * The atlas is declared as a dependency, so it gets loaded before the effect.
 */
public class ParticleEffectExtLoader extends SynchronousAssetLoader<ParticleEffectExt, ParticleEffectExtLoader.Params> {

    public ParticleEffectExtLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public ParticleEffectExt load(AssetManager am, String fileName, FileHandle file, Params param) {
        // Both checks are needed because without an atlas path getDependencies declared nothing,
        // so there would be no atlas to fetch.
        if (param == null || param.atlasPath == null) {
            throw new IllegalStateException("Params or atlasPath is null");
        }
        ParticleEffect effect = new ParticleEffect();
        // AssetManager.get throws for an asset that is not loaded; the atlas is loaded here only
        // because getDependencies listed it.
        effect.load(file, am.get(param.atlasPath, TextureAtlas.class));
        ParticleEffectExt particleEffectExt = new ParticleEffectExt(effect, fileName, param.atlasPath);
        return particleEffectExt;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, ParticleEffectExtLoader.Params param) {
        // Returning null tells the manager there are no dependencies; load then rejects the asset
        // anyway.
        Array<AssetDescriptor> deps = null;
        if (param != null && param.atlasPath != null) {
            deps = new Array();
            deps.add(new AssetDescriptor(param.atlasPath, TextureAtlas.class));
        }
        return deps;
    }

    static public class Params extends AssetLoaderParameters<ParticleEffectExt> {

        /**
         * Asset path of the TextureAtlas, used both as the dependency and as the key to fetch the
         * loaded atlas.
         */
        private final String atlasPath;

        public Params(String atlasPath) {
            this.atlasPath = atlasPath;
        }
    }
}

/*
 * Loads Spine SkeletonData for AssetManager and binds each skeleton to a TextureAtlas whose path
 * must come in Params. getDependencies declares that atlas, so the manager loads it first and load
 * can then fetch it with get. Both steps reject a missing path with IllegalArgumentException.
 */
package com.soldatix.magnetter.common.assetloaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

public class SkeletonDataLoader extends SynchronousAssetLoader<SkeletonData, SkeletonDataLoader.Params> {

    public SkeletonDataLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public SkeletonData load(AssetManager assetManager, String fileName, FileHandle file, Params parameter) {
        if (parameter == null || parameter.atlasPath == null)
            throw new IllegalArgumentException("parameter.atlasPath can't be null");

        // This works only because the atlas was declared in getDependencies; AssetManager.get
        // throws if the atlas is not loaded.
        TextureAtlas textureAtlas = assetManager.get(parameter.atlasPath, TextureAtlas.class);
        SkeletonJson json = new SkeletonJson(textureAtlas);
        SkeletonData skeletonData = json.readSkeletonData(file);
        // The images path is set to the atlas file path, for example "atlases/hero.atlas", not to
        // a folder.
        skeletonData.setImagesPath(parameter.atlasPath);
        return skeletonData;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, Params parameter) {
        Array<AssetDescriptor> deps = new Array<AssetDescriptor>();
        if (parameter == null || parameter.atlasPath == null)
            throw new IllegalArgumentException("parameter.atlasPath can't be null");
        // This is the same path that load later passes to get, so the dependency and the lookup
        // refer to one asset.
        deps.add(new AssetDescriptor(parameter.atlasPath, TextureAtlas.class));
        return deps;
    }

    public static class Params extends AssetLoaderParameters<SkeletonData> {
        private final String atlasPath;

        /**
         * A null atlasPath is accepted here; the loader rejects it when the asset is queued or
         * loaded.
         */
        public Params(String atlasPath) {
            this.atlasPath = atlasPath;
        }
    }
}

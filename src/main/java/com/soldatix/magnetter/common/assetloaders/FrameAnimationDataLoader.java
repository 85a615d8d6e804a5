/*
 * Plugs FrameAnimationData into libGDX's AssetManager as a synchronous loader, so each file is
 * parsed on the rendering thread by FrameAnimationData.readFromJson. It takes no settings and
 * declares no dependencies, so assets can be queued with null parameters.
 */
package com.soldatix.magnetter.common.assetloaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.common.FrameAnimationData;

public class FrameAnimationDataLoader extends SynchronousAssetLoader<FrameAnimationData, FrameAnimationDataLoader.Params> {

    public FrameAnimationDataLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public FrameAnimationData load(AssetManager assetManager, String fileName, FileHandle file, Params parameter) {
        // Only the resolved FileHandle is used; fileName and parameter are ignored.
        return FrameAnimationData.readFromJson(file);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, Params parameter) {
        // A null result tells AssetManager there is nothing to load before this asset.
        return null;
    }

    public static class Params extends AssetLoaderParameters<FrameAnimationData> {

        public Params() {
        }
    }

}

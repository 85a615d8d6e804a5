/*
 * An AssetManager whose two get overloads pass the requested name through an optional transformer
 * before lookup. This lets callers ask for an asset by a name other than the one it was queued
 * under. load is not overridden, so queued names are used exactly as given.
 */
package com.soldatix.magnetter.common.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;

class AssetManagerX extends AssetManager {

    private FileNameTransformer fileNameTransformer;

    public AssetManagerX() {
        super();
    }

    public AssetManagerX(FileHandleResolver resolver) {
        super(resolver);
    }

    public void setFileNameTransformer(FileNameTransformer fileNameTransformer) {
        this.fileNameTransformer = fileNameTransformer;
    }

    @Override
    public synchronized <T> T get(String fileName) {
        // With no transformer set, the name passes through unchanged.
        return super.get(fileNameTransformer != null ? fileNameTransformer.process(fileName) : fileName);
    }

    @Override
    public synchronized <T> T get(String fileName, Class<T> type) {
        return super.get(fileNameTransformer != null ? fileNameTransformer.process(fileName) : fileName, type);
    }

    public interface FileNameTransformer {
        String process(String fileName);
    }
}

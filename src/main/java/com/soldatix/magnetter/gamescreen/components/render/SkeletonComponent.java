/*
 * Holds a Spine SkeletonData, the paths it and its atlas were loaded from, and a Skeleton instance
 * built from that data.
 */
package com.soldatix.magnetter.gamescreen.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;

public class SkeletonComponent implements Component, Poolable {
    public SkeletonData skeletonData;
    public String skeletonDataPath;
    public String atlasPath;
    public Skeleton skeleton;

    /**
     * The data may be shared between entities, while the Skeleton made here belongs to this
     * component alone. Pose changes on one entity therefore leave others untouched.
     */
    public SkeletonComponent init(SkeletonData skeletonData,
                                  String skeletonDataPath,
                                  String atlasPath) {
        this.skeletonData = skeletonData;
        this.skeletonDataPath = skeletonDataPath;
        this.atlasPath = atlasPath;
        // Create skeleton instance from the shared data.
        skeleton = new Skeleton(skeletonData);
        return this;
    }

    @Override
    public void reset() {
        this.skeletonDataPath = null;
        this.atlasPath = null;
        this.skeleton = null;
        this.skeletonData = null;
    }
}

/*
 * Holds the asset list read from the links JSON: a root directory plus one list per asset kind.
 * The fields are package-private so that libGDX Json in Assets.loadLinks fills them by field name.
 * Assets reads them directly to build the path resolver, the runtime-name maps and the load queue.
 */
package com.soldatix.magnetter.common.assets;

import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.common.assets.links.AnimationAsset;
import com.soldatix.magnetter.common.assets.links.AtlasAsset;
import com.soldatix.magnetter.common.assets.links.FontAsset;
import com.soldatix.magnetter.common.assets.links.MusicAsset;
import com.soldatix.magnetter.common.assets.links.ParticleAsset;
import com.soldatix.magnetter.common.assets.links.SkeletonAsset;
import com.soldatix.magnetter.common.assets.links.SoundAsset;
import com.soldatix.magnetter.common.assets.links.TextureAsset;

public class AssetLinks {
    /**
     * The resolver puts this prefix before relative paths; null or empty means no prefix is added.
     */
    String rootDir;

    Array<AtlasAsset> atlases = new Array<AtlasAsset>();
    Array<TextureAsset> textures = new Array<TextureAsset>();
    Array<SoundAsset> sounds = new Array<SoundAsset>();
    Array<MusicAsset> music = new Array<MusicAsset>();
    Array<FontAsset> fonts = new Array<FontAsset>();
    Array<AnimationAsset> animations = new Array<AnimationAsset>();
    Array<SkeletonAsset> skeletons = new Array<SkeletonAsset>();
    Array<ParticleAsset> particles = new Array<ParticleAsset>();

    public void clear() {
        atlases.clear();
        textures.clear();
        sounds.clear();
        music.clear();
        fonts.clear();
        animations.clear();
        skeletons.clear();
        particles.clear();
        // After clear every list is empty and rootDir is null, the same state as a new instance.
        rootDir = null;
    }
}

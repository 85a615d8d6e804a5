/*
 * Turns a links description into an AssetManager with its loading queued. Callers read the JSON
 * with loadLinks, build a manager with createAssetManager, then queue every listed asset with
 * initializeAssetHandles. Both later steps take an AssetLinks, which supplies the root-directory
 * prefix and the runtime-name maps. Skeletons and particle effects each need an atlas, found by an
 * explicit name or by a name derived from their own path. Loading is only queued here; nothing in
 * this class waits for it to finish.
 */
package com.soldatix.magnetter.common.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Json;
import com.soldatix.magnetter.common.FrameAnimationData;
import com.soldatix.magnetter.common.assetloaders.FrameAnimationDataLoader;
import com.soldatix.magnetter.common.assetloaders.SkeletonDataLoader;
import com.soldatix.magnetter.common.assets.links.AnimationAsset;
import com.soldatix.magnetter.common.assets.links.AtlasAsset;
import com.soldatix.magnetter.common.assets.links.BaseAsset;
import com.soldatix.magnetter.common.assets.links.FontAsset;
import com.soldatix.magnetter.common.assets.links.MusicAsset;
import com.soldatix.magnetter.common.assets.links.ParticleAsset;
import com.soldatix.magnetter.common.assets.links.SkeletonAsset;
import com.soldatix.magnetter.common.assets.links.SoundAsset;
import com.soldatix.magnetter.common.assets.links.TextureAsset;
import com.soldatix.magnetter.common.particleeffect.ParticleEffectExt;
import com.soldatix.magnetter.common.particleeffect.ParticleEffectExtLoader;
import com.esotericsoftware.spine.SkeletonData;

import java.util.HashMap;
import java.util.Map;

public final class Assets {
	/**
	 * These are category names. SKELETONS and PARTICLES also serve as the prefixes
	 * FileNameTransformer tests to decide which names to map.
	 */
	public static final String TEXTURES = "textures";
	public static final String ATLASES = "atlases";
	public static final String FONTS = "fonts";
	public static final String MUSIC = "music";
	public static final String SOUNDS = "sounds";
	public static final String ANIMATIONS = "animations";
	public static final String SKELETONS = "skeletons";
	public static final String PARTICLES = "particles";

	public static final String ASSET_LINKS_FILE = "assets.json";


	public static AssetLinks loadLinks(FileHandle linksFile) {
		Json json = new Json();
		// Json fills AssetLinks fields by name. A list missing from the file keeps its empty
		// default Array.
		AssetLinks links = json.fromJson(AssetLinks.class, linksFile);
		return links;
	}

	public static AssetManager createAssetManager(AssetLinks links) {
		// All loaders share this resolver, so every path is read relative to rootDir.
		FileHandleResolver fhr = new PrefixFileHandleResolver(links.rootDir);

		// The manager is declared as AssetManager but built as AssetManagerX, so the cast below is
		// needed to attach the transformer.
		AssetManager assetManager = new AssetManagerX(fhr);
		assetManager.setLoader(ParticleEffectExt.class, new ParticleEffectExtLoader(fhr));
		assetManager.setLoader(SkeletonData.class, new SkeletonDataLoader(fhr));
		assetManager.setLoader(FrameAnimationData.class, new FrameAnimationDataLoader(fhr));

		((AssetManagerX)assetManager).setFileNameTransformer(new FileNameTransformer(links));
		return assetManager;
	}

	public static void initializeAssetHandles(AssetManager assetManager, AssetLinks links) {
		// Atlases are indexed by name so skeletons and particles can find theirs. If two atlases
		// share a name, the last one in the list wins.
		Map<String, AtlasAsset> atlasMap = new HashMap<String, AtlasAsset>();
		for (AtlasAsset atlas : links.atlases) {
			atlasMap.put(atlas.getName(), atlas);
		}
		AtlasAsset atlasAsset;

		for (TextureAsset assetItem : links.textures) {
			assetManager.load(assetItem.getPath(), Texture.class, null);
		}

		for (AtlasAsset assetItem : links.atlases) {
			assetManager.load(assetItem.getPath(), TextureAtlas.class, null);
		}

		for (FontAsset assetItem : links.fonts) {
			assetManager.load(assetItem.getPath(), BitmapFont.class, null);
		}

		for (AnimationAsset assetItem : links.animations) {
			assetManager.load(assetItem.getPath(), FrameAnimationData.class, null);
		}

		for (SoundAsset assetItem : links.sounds) {
			assetManager.load(assetItem.getPath(), Sound.class, null);
		}

		for (MusicAsset assetItem : links.music) {
			assetManager.load(assetItem.getPath(), Music.class, null);
		}

		// The atlas is picked by an explicit atlasName if one is given. Otherwise it uses the name
		// BaseAsset.nameFromPath derives from the skeleton's own path.
		for (SkeletonAsset assetItem : links.skeletons) {
			//Define an appropriate atlas for this skeleton
			if (assetItem.getAtlasName() != null) {
				atlasAsset = atlasMap.get(assetItem.getAtlasName());
			} else {
				atlasAsset = atlasMap.get(BaseAsset.nameFromPath(assetItem.getPath()));
			}
			// A skeleton with no matching atlas is logged and skipped, not queued. A later get for
			// it fails, while the other assets still load.
			if (atlasAsset == null) {
				Gdx.app.error("Assets", "Can't find atlas for asset: " + assetItem);
				continue;
			}

			// Passing the atlas path lets SkeletonDataLoader declare the atlas as a dependency,
			// even though the atlas is also queued above.
			SkeletonDataLoader.Params params = new SkeletonDataLoader.Params(atlasAsset.getPath());
			assetManager.load(assetItem.getPath(), SkeletonData.class, params);
		}

		for (ParticleAsset assetItem : links.particles) {
			//Define an appropriate atlas for this particle effect
			if (assetItem.getAtlasName() != null) {
				atlasAsset = atlasMap.get(assetItem.getAtlasName());
			} else {
				atlasAsset = atlasMap.get(BaseAsset.nameFromPath(assetItem.getPath()));
			}
			if (atlasAsset == null) {
				Gdx.app.error("Assets", "Can't find atlas for asset: " + assetItem);
				continue;
			}

			// Particle effects follow the same pattern and hand the atlas path to
			// ParticleEffectExtLoader.
			ParticleEffectExtLoader.Params params = new ParticleEffectExtLoader.Params(atlasAsset.getPath());
			assetManager.load(assetItem.getPath(), ParticleEffectExt.class, params);
		}
	}

	private static class PrefixFileHandleResolver extends InternalFileHandleResolver {
		private final String prefix;

		public PrefixFileHandleResolver(String prefix) {
			this.prefix = prefix;
		}

		@Override
		public FileHandle resolve(String fileName) {
			// For example, with prefix "data", "textures/a.png" becomes "data/textures/a.png". A
			// name already starting with "data" is left alone so the prefix is not doubled. A null
			// or empty prefix passes names through unchanged.
			if (prefix != null && prefix.length() > 0 && !fileName.startsWith(prefix)) {
				fileName = prefix + "/" + fileName;
			}
			return super.resolve(fileName);
		}
	}

	/**
	 * Maps the runtime paths of skeletons and particles back to the paths they were queued under,
	 * so AssetManagerX.get finds them.
	 */
	private static class FileNameTransformer implements AssetManagerX.FileNameTransformer {
		public static final String TAG = FileNameTransformer.class.getSimpleName();

		/**
		 * Keys are runtime paths. If two assets share a runtime path, the later one replaces the
		 * earlier.
		 */
		private final Map<String, SkeletonAsset> skeletonMap = new HashMap<String, SkeletonAsset>();
		private final Map<String, ParticleAsset> particleMap = new HashMap<String, ParticleAsset>();

		public FileNameTransformer(AssetLinks links) {
			for (SkeletonAsset asset : links.skeletons) {
				skeletonMap.put(asset.getRuntimePath(), asset);
			}
			for (ParticleAsset asset : links.particles) {
				particleMap.put(asset.getRuntimePath(), asset);
			}
		}

		@Override
		public String process(String fileName) {
			// Only names starting with "skeletons" are looked up here; other names pass through
			// unchanged.
			if (fileName.startsWith(SKELETONS)) {
				SkeletonAsset asset = skeletonMap.get(fileName);
				if (asset != null) {
					fileName = asset.getPath();
				} else {
					// A missing mapping logs an error with a new RuntimeException to record the
					// stack trace. The name then continues unchanged.
					Gdx.app.error(TAG, "Skeleton asset cannot be found: " + fileName, new RuntimeException());
				}
			}

			// Names starting with "particles" get the same lookup, using the name as it stands
			// after the skeleton step.
			if (fileName.startsWith(PARTICLES)) {
				ParticleAsset asset = particleMap.get(fileName);
				if (asset != null) {
					fileName = asset.getPath();
				} else {
					Gdx.app.error(TAG, "Particle asset cannot be found: " + fileName, new RuntimeException());
				}
			}

			return fileName;
		}
	}
}

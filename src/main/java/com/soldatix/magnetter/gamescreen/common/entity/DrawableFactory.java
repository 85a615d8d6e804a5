/*
 * Builds renderable entities by attaching components to an existing entity for one of five visual
 * kinds: plain texture, atlas region, frame animation, particle effect or Spine skeleton. Each
 * public init method turns a short name into an asset path and loads the asset from the context's
 * assets or its particle cache. It then calls initBaseEntity for the components all drawables
 * share, before adding its kind-specific ones. Every add goes through addIfNotExist, so calling
 * several init methods on one entity keeps the first component of each class. The remaining public
 * methods change position, draw order, layer and destroy-on-completion flags on entities that
 * already have the matching components.
 */
package com.soldatix.magnetter.gamescreen.common.entity;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.soldatix.magnetter.common.FrameAnimation;
import com.soldatix.magnetter.common.FrameAnimationData;
import com.soldatix.magnetter.common.particleeffect.ParticleEffectCache;
import com.soldatix.magnetter.common.particleeffect.ParticleEffectExt;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.WorldWrapper;
import com.soldatix.magnetter.gamescreen.components.InfoComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.render.AtlasRefComponent;
import com.soldatix.magnetter.gamescreen.components.render.DefaultScaleComponent;
import com.soldatix.magnetter.gamescreen.components.render.DimensionsComponent;
import com.soldatix.magnetter.gamescreen.components.render.DrawOrderComponent;
import com.soldatix.magnetter.gamescreen.components.render.FlipComponent;
import com.soldatix.magnetter.gamescreen.components.render.FrameAnimationComponent;
import com.soldatix.magnetter.gamescreen.components.render.LayerComponent;
import com.soldatix.magnetter.gamescreen.components.render.OriginComponent;
import com.soldatix.magnetter.gamescreen.components.render.ParticleEffectComponent;
import com.soldatix.magnetter.gamescreen.components.render.SkeletonAnimationComponent;
import com.soldatix.magnetter.gamescreen.components.render.SkeletonComponent;
import com.soldatix.magnetter.gamescreen.components.render.TextureComponent;
import com.soldatix.magnetter.gamescreen.components.render.TextureRegionComponent;
import com.soldatix.magnetter.gamescreen.components.render.TintComponent;
import com.soldatix.magnetter.gamescreen.components.render.VisibilityComponent;
import com.esotericsoftware.spine.SkeletonData;

public class DrawableFactory {

	/**
	 * Shared scratch vector for converting pixel sizes; each init method reads its x and y within
	 * the same call, right after setting it.
	 */
	private static final Vector2 tmpVec2 = new Vector2();

	public static void initTexture(GameContext ctx, Entity e, String textureName) {
		// The entity name below is derived from this path by cleanName, so "hero" becomes
		// "textures/hero.png" and then the name "hero.png", extension included.
		String texturePath = prepareTexturePath(textureName);
		Texture texture = obtainFromAssets(ctx, texturePath);
		// Pixel size times WorldWrapper.UPP gives the size in world units, e.g. a 64x32 texture
		// becomes 64*UPP by 32*UPP; dimens is the shared tmpVec2 itself, so it is consumed below
		// before the method returns.
		Vector2 dimens = tmpVec2.set(texture.getWidth(), texture.getHeight()).scl(WorldWrapper.UPP);

		// Init base entity
		initBaseEntity(ctx, e, cleanName(texturePath), null);
		// If the entity already has a component of one of these classes, the freshly created one
		// is not attached and the old values, such as earlier dimensions, stay in place.
		addIfNotExist(e, component(ctx, TextureComponent.class).init(texture, texturePath));
		addIfNotExist(e, component(ctx, DimensionsComponent.class).init(dimens.x, dimens.y));
		addIfNotExist(e, component(ctx, OriginComponent.class).init());
	}

	public static void initAtlasRegion(GameContext ctx, Entity e, String regionName, String atlasName) {
		String atlasPath = prepareAtlasPath(atlasName);
		TextureAtlas atlas = obtainFromAssets(ctx, atlasPath);
		// findRegion returns null for an unknown name; the check below turns that into an
		// exception naming both the region and the atlas path.
		TextureAtlas.AtlasRegion region = atlas.findRegion(regionName);

		if (region == null) {
			throw new IllegalArgumentException("Can't find region " + regionName + " inside atlas: " + atlasPath);
		}

		// The packed size has width and height swapped when the region was rotated in the atlas;
		// it is then scaled by UPP as in initTexture.
		Vector2 dimens = tmpVec2.set(region.getRotatedPackedWidth(), region.getRotatedPackedHeight()).scl(WorldWrapper.UPP);

		// Init base entity
		initBaseEntity(ctx, e, cleanName(regionName), atlasPath);
		// The entity name here is cleanName(regionName), so a region called "ui/button" gives the
		// name "button", while the atlas path is stored both here and in AtlasRefComponent.
		addIfNotExist(e, component(ctx, TextureRegionComponent.class).init(region, regionName, atlasPath));
		addIfNotExist(e, component(ctx, DimensionsComponent.class).init(dimens.x, dimens.y));
		addIfNotExist(e, component(ctx, OriginComponent.class).init());
	}

	/**
	 * Resolves "name" to "animations/name.json", loads the FrameAnimationData stored under that
	 * path and delegates to the overload below.
	 */
	public static void initFrameAnimation(GameContext ctx, Entity e, String animationName) {
		String animationPath = prepareAnimationPath(animationName);
		FrameAnimationData animationData = obtainFromAssets(ctx, animationPath);
		initFrameAnimation(ctx, e, animationData);
	}

	/**
	 * Loads the atlas named inside the animation data and builds a new FrameAnimation from both;
	 * the entity name comes from the data's own name, not from a path.
	 */
	public static void initFrameAnimation(GameContext ctx, Entity e, FrameAnimationData animationData) {
		String atlasPath = prepareAtlasPath(animationData.getAtlasName());
		TextureAtlas atlas = obtainFromAssets(ctx, atlasPath);
		FrameAnimation animation = new FrameAnimation(animationData, atlas);

		// Init base entity
		initBaseEntity(ctx, e, animationData.getName(), atlasPath);
		// No DimensionsComponent is added for animations; size is given by DefaultScaleComponent
		// with UPP instead, as for particles and skeletons.
		addIfNotExist(e, component(ctx, FrameAnimationComponent.class).init(animation, atlasPath));
		addIfNotExist(e, component(ctx, OriginComponent.class).init());
		addIfNotExist(e, component(ctx, DefaultScaleComponent.class).init(WorldWrapper.UPP));
	}

	/**
	 * Particle effects are obtained from the context's ParticleEffectCache, not from the assets;
	 * the cache itself is handed to the component along with the effect, its path and the effect's
	 * atlas path.
	 */
	public static void initParticles(GameContext ctx, Entity e, String particleName) {
		String particlePath = prepareParticlePath(particleName);
		ParticleEffectCache particlesCache = ctx.getParticlesCache();
		ParticleEffectExt effect = particlesCache.obtain(particlePath);

		// Init base entity
		initBaseEntity(ctx, e, cleanName(particlePath), effect.getAtlasPath());
		addIfNotExist(e, component(ctx, ParticleEffectComponent.class).init(particlesCache, effect, particlePath, effect.getAtlasPath()));
		addIfNotExist(e, component(ctx, DefaultScaleComponent.class).init(WorldWrapper.UPP));
	}

	/**
	 * Loads Spine SkeletonData from "skeletons/name.json" and uses its images path as the entity's
	 * atlas reference.
	 */
	public static void initSkeleton(GameContext ctx, Entity e, String skeletonDataName) {
		String skeletonDataPath = prepareSkeletonPath(skeletonDataName);
		SkeletonData skeletonData = obtainFromAssets(ctx, skeletonDataPath);

		// Init base entity
		initBaseEntity(ctx, e, cleanName(skeletonDataPath), skeletonData.getImagesPath());
		addIfNotExist(e, component(ctx, SkeletonComponent.class).init(skeletonData, skeletonDataPath, skeletonData.getImagesPath()));
		addIfNotExist(e, component(ctx, DefaultScaleComponent.class).init(WorldWrapper.UPP));
		addIfNotExist(e, component(ctx, SkeletonAnimationComponent.class).init());
	}

	/**
	 * Adds the components shared by all drawables, which together cover the all() part of
	 * Families.DRAWABLE_FAMILY. The LayerComponent points at the general layer, so
	 * obtainGeneralLayer throws IllegalStateException unless a general layer is already in the
	 * engine before any init call.
	 */
	private static void initBaseEntity(GameContext ctx, Entity e, String name, String atlasPath) {
		addIfNotExist(e, component(ctx, InfoComponent.class).init(name));
		addIfNotExist(e, component(ctx, AtlasRefComponent.class).init(atlasPath));
		addIfNotExist(e, component(ctx, SpatialComponent.class).init());
		addIfNotExist(e, component(ctx, DrawOrderComponent.class).init());
		addIfNotExist(e, component(ctx, VisibilityComponent.class).init());
		addIfNotExist(e, component(ctx, FlipComponent.class).init());
		addIfNotExist(e, component(ctx, TintComponent.class).init());
		addIfNotExist(e, component(ctx, LayerComponent.class).init(EntityUtils.obtainGeneralLayer(ctx)));
	}

	//region Helpers for Assets

	private static <T> T obtainFromAssets(GameContext ctx, String assetName) {
		// The asset type is inferred from the caller's variable, so a path holding another type
		// fails with ClassCastException at the caller.
		T asset = ctx.getAssets().get(assetName);
		if (asset == null) {
			throw new IllegalArgumentException("Asset \"" + assetName + "\" could not be found");
		}
		return asset;
	}

	private static String cleanName(String name) {
		// Keeps everything after the last slash, e.g. "particles/fire.p" gives "fire.p"; a name
		// without a slash is returned unchanged.
		int lastDash = name.lastIndexOf("/");
		return lastDash >= 0 ? name.substring(lastDash + 1) : name;
	}

	//endregion



	//region Helpers for components

	/**
	 * Makes sure component of the same class is added only once.
	 * Also simplifies expression (to exclude <code>if (component == null)</code> statement)
	 */
	private static void addIfNotExist(Entity entity, Component component) {
		// The check uses the new component's runtime class; the component was created by the
		// caller before this check, so when one already exists the new instance is simply not
		// attached.
		if (entity.getComponent(component.getClass()) == null) {
			entity.add(component);
		}
	}

	private static <T extends Component> T component(GameContext ctx, Class<T> compClass) {
		// Delegates to ctx.createComponent; the generic return type lets the init(...) chains at
		// the call sites keep the concrete component type.
		return ctx.createComponent(compClass);
	}

	//endregion

	//region Paths preparation

	/** Textures are expected to placed at ./assets/textures folder */
	public static String prepareTexturePath(String textureName) {
		// Names may include subfolders: "ui/hero" gives "textures/ui/hero.png", and cleanName
		// later turns it into "hero.png".
		return "textures/" + textureName + ".png";
	}

	/** Atlases are expected to placed at ./assets/atlases folder */
	public static String prepareAtlasPath(String atlasName) {
		// e.g. "items" gives "atlases/items.atlas"; this exact string is what the atlas-backed
		// components and AtlasRefComponent store.
		return "atlases/" + atlasName + ".atlas";
	}

	/** Animations are expected to placed at ./assets/animations folder */
	public static String prepareAnimationPath(String animationName) {
		// Animations and skeletons both use .json and differ only by folder.
		return "animations/" + animationName + ".json";
	}

	/** Particles are expected to placed at ./assets/particles folder */
	public static String prepareParticlePath(String particleName) {
		// e.g. "fire" gives "particles/fire.p", the path that initParticles passes to the particle
		// cache.
		return "particles/" + particleName + ".p";
	}

	/** Skeletons are expected to placed at ./assets/skeletons folder */
	public static String prepareSkeletonPath(String skeletonDataName) {
		return "skeletons/" + skeletonDataName + ".json";
	}

	//endregion

	//region Components updating methods

	public static void setPosition(Entity target, Entity source) {
		// Copies just x and y from the source's SpatialComponent; both entities must have one.
		SpatialComponent sourceSpatial = Mappers.SPATIAL.get(source);
		SpatialComponent targetSpatial = Mappers.SPATIAL.get(target);
		targetSpatial.setPosition(sourceSpatial.x, sourceSpatial.y);
	}

	public static void setPosition(Entity target, float x, float y) {
		SpatialComponent targetSpatial = Mappers.SPATIAL.get(target);
		targetSpatial.setPosition(x, y);
	}

	public static void setOrder(Entity entity, int order) {
		// Draw order is a plain int on DrawOrderComponent, which initBaseEntity gives every
		// drawable.
		Mappers.ORDER.get(entity).order = order;
	}

	public static void setOrderRelative(Entity target, Entity source, int difference) {
		// Example: a source at order 10 with difference -1 puts the target at 9; the value is
		// copied once and does not track later changes to the source.
		Mappers.ORDER.get(target).order = Mappers.ORDER.get(source).order + difference;
	}

	public static void setLayer(Entity entity, Entity layer) {
		// Any entity carrying the four LAYER_FAMILY components passes, including those built by
		// LayerFactory.
		if (!Families.LAYER_FAMILY.matches(layer)) {
			throw new IllegalArgumentException("layer entity is not of Layer family");
		}
		Mappers.LAYER.get(entity).layerEntity = layer;
	}

	public static void destroyParticlesOnCompletion(Entity e) {
		ParticleEffectComponent c = Mappers.PARTICLE_EFFECT.get(e);
		if (c == null) throw new IllegalArgumentException("Entity doesn't contain ParticleEffectComponent");
		// Only raises the flag on the component; the entity is not removed here.
		c.destroyOnCompletion = true;
	}

	public static void destroyAnimationOnCompletion(GameContext ctx, Entity e) {
		FrameAnimationComponent c = Mappers.FRAME_ANIMATION.get(e);
		// Fails when the entity was not set up by initFrameAnimation or otherwise given a
		// FrameAnimationComponent.
		if (c == null) throw new IllegalArgumentException("Entity doesn't contain FrameAnimationComponent");
		c.destroyOnCompletion = true;
	}

	//endregion
}

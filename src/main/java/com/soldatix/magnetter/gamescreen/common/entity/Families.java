/*
 * Defines the two Ashley component families used to pick layer entities and drawable entities out
 * of the engine. LayerFactory builds entities that match LAYER_FAMILY. DrawableFactory's
 * initBaseEntity, plus any one of its kind-specific components, makes an entity match
 * DRAWABLE_FAMILY.
 */
package com.soldatix.magnetter.gamescreen.common.entity;

import com.badlogic.ashley.core.Family;
import com.soldatix.magnetter.gamescreen.components.InfoComponent;
import com.soldatix.magnetter.gamescreen.components.render.AtlasRefComponent;
import com.soldatix.magnetter.gamescreen.components.render.BackTilesRenderComponent;
import com.soldatix.magnetter.gamescreen.components.render.BlackHoleRenderComponent;
import com.soldatix.magnetter.gamescreen.components.render.CameraComponent;
import com.soldatix.magnetter.gamescreen.components.render.DrawOrderComponent;
import com.soldatix.magnetter.gamescreen.components.render.FrameAnimationComponent;
import com.soldatix.magnetter.gamescreen.components.render.HeightMarkRenderComponent;
import com.soldatix.magnetter.gamescreen.components.render.LayerComponent;
import com.soldatix.magnetter.gamescreen.components.render.LightningRenderComponent;
import com.soldatix.magnetter.gamescreen.components.render.ParticleEffectComponent;
import com.soldatix.magnetter.gamescreen.components.render.SideWallsRenderComponent;
import com.soldatix.magnetter.gamescreen.components.render.SkeletonComponent;
import com.soldatix.magnetter.gamescreen.components.render.SlidingTrackRenderComponent;
import com.soldatix.magnetter.gamescreen.components.render.TextureComponent;
import com.soldatix.magnetter.gamescreen.components.render.TextureRegionComponent;
import com.soldatix.magnetter.gamescreen.components.render.VisibilityComponent;

public class Families {

	/** Layer is a special entity that contains specific set of components. Entities that belong
	 * to the layer uses it as the render space.
	 * Layer MUST contain InfoComponent, CameraComponent, DrawOrderComponent and VisibilityComponent. */
	public static final Family LAYER_FAMILY = Family
			.all(InfoComponent.class, CameraComponent.class, DrawOrderComponent.class, VisibilityComponent.class)
			.get();

	/** Drawable entity MUST contain InfoComponent, DrawOrderComponent, VisibilityComponent, AtlasRefComponent,
	 * LayerComponent and any one component from the family. */
	public static final Family DRAWABLE_FAMILY = Family
			.one(TextureComponent.class, TextureRegionComponent.class,
					ParticleEffectComponent.class, SkeletonComponent.class, FrameAnimationComponent.class,
					SideWallsRenderComponent.class, BackTilesRenderComponent.class, BlackHoleRenderComponent.class,
					LightningRenderComponent.class, HeightMarkRenderComponent.class, SlidingTrackRenderComponent.class)
			.all(InfoComponent.class, DrawOrderComponent.class, VisibilityComponent.class, AtlasRefComponent.class,
					LayerComponent.class)
			.get();
}

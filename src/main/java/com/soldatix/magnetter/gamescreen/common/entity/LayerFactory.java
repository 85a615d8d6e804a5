/*
 * Creates layer entities carrying exactly the four LAYER_FAMILY components: either the general
 * layer or a named layer with its own parallax factors and order.
 */
package com.soldatix.magnetter.gamescreen.common.entity;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.LayerOrder;
import com.soldatix.magnetter.gamescreen.components.InfoComponent;
import com.soldatix.magnetter.gamescreen.components.render.CameraComponent;
import com.soldatix.magnetter.gamescreen.components.render.DrawOrderComponent;
import com.soldatix.magnetter.gamescreen.components.render.VisibilityComponent;

public class LayerFactory {

	/**
	 * obtainGeneralLayer returns the layer whose CameraComponent has general set, and only
	 * searches entities already in the engine; this layer's draw order is LayerOrder.GENERAL.
	 */
	public static Entity createGeneralLayer(GameContext ctx) {
		return ctx.createEntity()
				.add(ctx.createComponent(InfoComponent.class).init("General layer"))
				.add(ctx.createComponent(CameraComponent.class).init(1, true))
				.add(ctx.createComponent(DrawOrderComponent.class).init(LayerOrder.GENERAL))
				.add(ctx.createComponent(VisibilityComponent.class).init());
	}

	/**
	 * The order goes into DrawOrderComponent, which findLayerByOrder compares against; the
	 * parallax factors are passed straight to CameraComponent.
	 */
	public static Entity createLayer(String name, float parallaxX, float parallaxY, int order, GameContext ctx) {
		return ctx.createEntity()
				.add(ctx.createComponent(InfoComponent.class).init(name))
				.add(ctx.createComponent(CameraComponent.class).init(parallaxX, parallaxY))
				.add(ctx.createComponent(DrawOrderComponent.class).init(order))
				.add(ctx.createComponent(VisibilityComponent.class).init());
	}
}

/*
 * Builds rock platforms: a static Box2D body shaped as a tapered hexagon, two sensor circles under
 * its bottom corners, type, collision and empty item components, and an atlas sprite chosen by
 * PlatformType. While building, it places up to two random interior entities, one above and one
 * below. Each interior's offset is worked out in the platform's unrotated frame and then turned by
 * the platform's angle. Interiors go into the engine at once, but the platform entity is only
 * returned and the caller must add it.
 */
package com.soldatix.magnetter.gamescreen.entities.platforms;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.RenderOrder;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.GeomUtil;
import com.soldatix.magnetter.gamescreen.common.box2d.BodyBuilder;
import com.soldatix.magnetter.gamescreen.common.box2d.Categories;
import com.soldatix.magnetter.gamescreen.common.box2d.Masks;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.interior.InteriorInfo;
import com.soldatix.magnetter.gamescreen.common.interior.InteriorInfos;
import com.soldatix.magnetter.gamescreen.common.interior.Placement;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.components.CollisionTypeComponent;
import com.soldatix.magnetter.gamescreen.components.PhysicsComponent;
import com.soldatix.magnetter.gamescreen.components.PlatformItemsComponent;
import com.soldatix.magnetter.gamescreen.components.PlatformTypeComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.entities.Interior;

public class Platform {
	private static final float DANGER_CORNER_RADIUS = 0.2f; //Corner danger zones radius. In world units.
	/**
	 * Half and quarter of the corner radius, used to push each sensor centre in from the side and
	 * down from the bottom edge.
	 */
	private static final float DANGER_CORNER_RADIUS_DIV2 = DANGER_CORNER_RADIUS / 2f;
	private static final float DANGER_CORNER_RADIUS_DIV4 = DANGER_CORNER_RADIUS / 4f;

	/**
	 * Scratch vector reused for both corner-sensor offsets in createBody; each sensor overwrites
	 * it in turn.
	 */
	private static final Vector2 tmp = new Vector2();

	public static Entity create(PlatformType pType, float x, float y, float degrees, GameContext ctx) {
		return create(pType, x, y, degrees, false, ctx);
	}

	public static Entity create(PlatformType pType, float x, float y, float degrees, boolean withBonus, GameContext ctx) {
		Entity p = ctx.createEntity();

		SpatialComponent sp = ctx.createComponent(SpatialComponent.class).init(x, y, 0f);
		p.add(sp);
		PhysicsComponent pc = ctx.createComponent(PhysicsComponent.class).init(createBody(x, y, pType.halfWidth, pType.halfHeight, degrees, ctx.getWorld(), p));
		PlatformItemsComponent itemsComponent = ctx.createComponent(PlatformItemsComponent.class); //Fill platform with empty items
		p.add(itemsComponent);
		p.add(pc);
		p.add(ctx.createComponent(PlatformTypeComponent.class).init(pType));
		p.add(ctx.createComponent(CollisionTypeComponent.class).init(CollisionType.PLATFORM));
		switch (pType) {
			case XSMALL: DrawableFactory.initAtlasRegion(ctx, p, "platform_rock_xs", "level_cave0"); break;
			case LSMALL: DrawableFactory.initAtlasRegion(ctx, p, "platform_rock_ls", "level_cave0"); break;
			case SMALL: DrawableFactory.initAtlasRegion(ctx, p, "platform_rock_s", "level_cave0"); break;
			case MEDIUM: DrawableFactory.initAtlasRegion(ctx, p, "platform_rock_m", "level_cave0"); break;
			case LARGE: DrawableFactory.initAtlasRegion(ctx, p, "platform_rock_l", "level_cave0"); break;
			case XLARGE: DrawableFactory.initAtlasRegion(ctx, p, "platform_rock_xl", "level_cave0"); break;
		}
		DrawableFactory.setOrder(p, RenderOrder.PLATFORM_ROCK);

		createInterior(x, y, degrees, pType, p, withBonus, ctx);

		return p;
	}

	private static void createInterior(float x, float y, float degrees, PlatformType pType, Entity p, boolean withBonus, GameContext ctx) {
		InteriorInfos iis = ctx.getUtils().interiorInfos;
		// The below interior is always attempted, the above one only without a bonus, and either
		// is skipped when the random lookup returns null.
		if (!withBonus){
			//Exclude obstacles if it is a platform with bonus
			createInterior(x, y, degrees, iis.getRandomAbove(pType), pType, p, ctx);
		}
		createInterior(x, y, degrees, iis.getRandomBelow(pType), pType, p, ctx);
	}

	private static void createInterior(float x, float y, float degrees, InteriorInfo ii, PlatformType pType, Entity p, GameContext ctx) {
		if (ii == null) return;

		// Keeps the interior's landing on the platform top: with halfWidth 2 and landing 1,
		// availableHalfW is 1.5, so the x is drawn from [x-1.5, x+1.5] and the 1-unit landing
		// never overhangs the 4-unit top.
		float availableHalfW = pType.halfWidth - ii.landing / 2f;
		float interiorX = MathUtils.random(x - availableHalfW, x + availableHalfW);

		float interiorY = y;
		float placementD = pType.halfHeight;
		if (ii.placement == Placement.BELOW) placementD = -placementD;
		// The offset is height*(0.5 - originY) plus the signed half height: with height 2 and
		// halfHeight 0.3, an ABOVE interior with originY 0 lands at y+1.3 and a BELOW one with
		// originY 1 at y-1.3.
		interiorY += ii.height * (1f - ii.originY - 0.5f) + placementD;

		// The unrotated point goes through calcRotatedPos with the platform centre and angle, so
		// the interior follows a tilted platform.
		Vector2 interPos = GeomUtil.calcRotatedPos(interiorX, interiorY, x, y, degrees);

		Entity i = Interior.create(interPos.x, interPos.y, degrees, ii, p, ctx);
		ctx.getEngine().addEntity(i);
		Interior.postCreate(ctx, i, ii);
	}

	private static Body createBody(float x, float y, float halfWidth, float halfHeight, float spin, World world, Entity entity) {
		// short edge relief
		final float relief = 0.25f;
		// A hexagon with points at (±halfWidth, 0) and top and bottom edges cut short by relief:
		// for halfWidth 1 the top edge runs from x=-0.75 to 0.75. The last pair repeats the first
		// vertex.
		float[] vertices = {
				-halfWidth, 0f,
				-halfWidth + relief, halfHeight,
				halfWidth - relief, halfHeight,
				halfWidth, 0f,
				halfWidth - relief, -halfHeight,
				-halfWidth + relief, -halfHeight,
				-halfWidth, 0f};

		// Static body at the platform centre, rotated by spin. Its two corner sensors, of radius
		// 0.2, are centred at (±(halfWidth-0.1), -halfHeight-0.05), just under the bottom corners.
		// As Box2D sensors they report overlaps without pushing bodies.
		BodyBuilder builder = BodyBuilder.staticBody(world, x, y, spin);

		// Main body
		builder.fixture()
				.categoryBits(Categories.PLATFORM)
				.maskBits(Masks.PLATFORM)
				.restitution(0.2f)
				.polygonShape(vertices)
				.build();

		// Right corner sensor
		builder.fixture()
				.circleShape(DANGER_CORNER_RADIUS, tmp.set(halfWidth - DANGER_CORNER_RADIUS_DIV2, -halfHeight - DANGER_CORNER_RADIUS_DIV4))
				.categoryBits(Categories.PLATFORM_DANGER_CORNER)
				.maskBits(Masks.PLATFORM)
				.setSensor()
				.build();

		// Left corner sensor
		builder.fixture()
				.circleShape(DANGER_CORNER_RADIUS, tmp.set(-halfWidth + DANGER_CORNER_RADIUS_DIV2, -halfHeight - DANGER_CORNER_RADIUS_DIV4))
				.categoryBits(Categories.PLATFORM_DANGER_CORNER)
				.maskBits(Masks.PLATFORM)
				.setSensor()
				.build();

		// The platform entity becomes the body's user data, so a contact on any of the three
		// fixtures maps back to it.
		return builder.userData(entity).build();
	}
}

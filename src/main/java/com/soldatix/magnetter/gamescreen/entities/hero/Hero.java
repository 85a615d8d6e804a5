/*
 * Builds the hero entity and switches its force-shield on and off. create assembles the hero from
 * pooled components: position, a Box2D body, velocity, direction, collision type, skeleton
 * drawable and destroyer mode. It returns the hero without adding it to the engine. The body
 * carries the hero entity as user data, so physics contacts can be traced back to it. toggleAnkh
 * always acts on ctx.getHero(), while hasAnkh checks whatever entity it is handed.
 */
package com.soldatix.magnetter.gamescreen.entities.hero;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.RenderOrder;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.Direction;
import com.soldatix.magnetter.gamescreen.common.box2d.BodyBuilder;
import com.soldatix.magnetter.gamescreen.common.box2d.Categories;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.AnkhComponent;
import com.soldatix.magnetter.gamescreen.components.CollisionTypeComponent;
import com.soldatix.magnetter.gamescreen.components.DestroyerModeComponent;
import com.soldatix.magnetter.gamescreen.components.DirectionComponent;
import com.soldatix.magnetter.gamescreen.components.PhysicsComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.VelocityComponent;
import com.soldatix.magnetter.gamescreen.components.VelocityControlledComponent;
import com.soldatix.magnetter.gamescreen.components.objects.HeroComponent;

/** A helper class to operate with the hero entity. */
public class Hero {

	/** Add/remove force-shield. */
	public static void toggleAnkh(GameContext ctx, boolean active) {
		if (active) {
			Entity hero = ctx.getHero();
			hero.add(ctx.createComponent(AnkhComponent.class));
		} else {
			Entity hero = ctx.getHero();
			hero.remove(AnkhComponent.class);
		}
	}

	public static boolean hasAnkh(Entity hero) {
		return Mappers.ANKH.has(hero);
	}

	public static Entity create(GameContext ctx, HeroInfo info, float x, float y) {
		Entity hero = ctx.createEntity();

		// The same HeroInfo also supplies the body radius and the skeleton used below, so one info
		// object defines logic, physics and look together.
		HeroComponent hc = ctx.createComponent(HeroComponent.class).init(info);
		hero.add(hc);
		SpatialComponent sp = ctx.createComponent(SpatialComponent.class).init(x, y, 0f);
		hero.add(sp);
		// The body starts at the same (x, y) as the SpatialComponent, so position and physics
		// agree from the first frame.
		PhysicsComponent pc  = ctx.createComponent(PhysicsComponent.class).init(createBody(x, y, info.getRadius(), ctx.getWorld(), hero));
		pc.inheritRotation = false;
		hero.add(pc);
		VelocityComponent vc = ctx.createComponent(VelocityComponent.class);
		hero.add(vc);
		DirectionComponent dc = ctx.createComponent(DirectionComponent.class).init(Direction.UNDEFINED);
		hero.add(dc);
		CollisionTypeComponent ctc = ctx.createComponent(CollisionTypeComponent.class).init(CollisionType.HERO);
		hero.add(ctc);
		hero.add(new VelocityControlledComponent());
		DrawableFactory.initSkeleton(ctx, hero, info.getSkeleton());
		DrawableFactory.setOrder(hero, RenderOrder.HERO);
		hero.add(ctx.createComponent(DestroyerModeComponent.class));


		return hero;
	}

	private static Body createBody(float x, float y, float radius, World world, Entity entity) {
		// Dynamic body with gravity scale 0, so world gravity never pulls the hero, and with fixed
		// rotation, so contacts cannot spin it. It has one circular fixture of the hero's radius
		// with density 1 in the HERO category, and the hero entity as user data.
		return BodyBuilder.dynamicBody(world, x, y, 0f)
				.gravityScale(0f)
				.setFixedRotation()
				.fixture()
				.categoryBits(Categories.HERO)
				.circleShape(radius)
				.density(1f)
				.build()
				.userData(entity)
				.build();
	}
}

/*
 * Spawns a falling piece of rock debris plus a dust trail for it, and adds both to the engine
 * itself. The debris is a dynamic box sized by PlatformType and launched with the given linear and
 * angular velocity. Its sprite is a random small debris region for XSMALL or the small rock region
 * for LSMALL. The dust entity is drawn one order below the debris, follows it through a
 * SimpleJointComponent and is tied to it by a BoundDeletionComponent.
 */
package com.soldatix.magnetter.gamescreen.entities.platforms;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.RenderOrder;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.box2d.BodyBuilder;
import com.soldatix.magnetter.gamescreen.common.box2d.Categories;
import com.soldatix.magnetter.gamescreen.common.box2d.Masks;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.components.BoundDeletionComponent;
import com.soldatix.magnetter.gamescreen.components.CollisionTypeComponent;
import com.soldatix.magnetter.gamescreen.components.PhysicsComponent;
import com.soldatix.magnetter.gamescreen.components.PlatformTypeComponent;
import com.soldatix.magnetter.gamescreen.components.SimpleJointComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;

public class PlatformFragment {
	/**
	 * Candidate sprite regions for XSMALL debris; random() picks one for each fragment.
	 */
	private static final Array<String> rockDebrisRegions = new Array<>(new String[] {
			"debris_rock_xs0",
			"debris_rock_xs1",
			"debris_rock_xs2"
	});

	/** Creates a new platform debris with its dust effect and adds both to the engine. */
	public static void createAndAdd(float x, float y, float degrees,
							  Vector2 velocity, float angularVelocity,
							  PlatformType pType, GameContext ctx) {
		Entity f = ctx.createEntity();

		SpatialComponent sp = ctx.createComponent(SpatialComponent.class).init(x, y, 0f);
		f.add(sp);
		PhysicsComponent pc = ctx.createComponent(PhysicsComponent.class).init(
				createBody(x, y, degrees, pType.halfWidth, pType.halfHeight, velocity, angularVelocity, ctx.getWorld(), f));
		f.add(pc);
		f.add(ctx.createComponent(PlatformTypeComponent.class).init(pType));
		f.add(ctx.createComponent(CollisionTypeComponent.class).init(CollisionType.PLATFORM_FRAGMENT));
		String textureName = null;
		switch (pType) {
			case XSMALL: textureName = rockDebrisRegions.random(); break;
			case LSMALL: textureName = "platform_rock_ls"; break;
		}
		DrawableFactory.initAtlasRegion(ctx, f, textureName, "level_cave0");
		DrawableFactory.setOrder(f, RenderOrder.PLATFORM_DEBRIS);

		ctx.getEngine().addEntity(f);

		{
			Entity blockDust = ctx.createEntity();
			DrawableFactory.initParticles(ctx, blockDust, "block_dust0_cave0");
			// order - 1 puts the dust one step below the debris whatever order setOrder gave it;
			// ORDER.get(f) needs that setOrder call to have run first.
			DrawableFactory.setOrder(blockDust, Mappers.ORDER.get(f).order - 1);
			SimpleJointComponent sjc = ctx.createComponent(SimpleJointComponent.class).init(f);
			// Cleared so the dust tracks the debris position while the debris itself spins.
			sjc.inheritRotation = false;
			blockDust.add(sjc);
			BoundDeletionComponent bdc = ctx.createComponent(BoundDeletionComponent.class).init(f);
			blockDust.add(bdc);

			ctx.getEngine().addEntity(blockDust);
		}
	}

	private static Body createBody(float x, float y, float degrees,
								   float halfWidth, float halfHeight,
								   Vector2 velocity, float angularVelocity,
								   World world, Entity entity) {
		// Dynamic body with one rectangle fixture in the PLATFORM_FRAGMENT category and mask.
		// Velocity and angular velocity are set before build(), so the fragment is already moving
		// when it appears.
		return BodyBuilder.dynamicBody(world, x, y, degrees)
				.fixture()
				.categoryBits(Categories.PLATFORM_FRAGMENT)
				.maskBits(Masks.PLATFORM_FRAGMENT)
				.rectShape(halfWidth, halfHeight)
				.build()
				.velocity(velocity)
				.angularVelocity(angularVelocity)
				.userData(entity)
				.build();
	}
}

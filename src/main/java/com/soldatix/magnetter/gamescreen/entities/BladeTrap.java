/*
 * Builds a blade-trap entity: a static physics body with a solid circle at (x, y), plus one sensor
 * rectangle for each non-null leaf. It also adds the trap, lighting, collision-type, skeleton
 * drawing, animation and sound components. create passes the entity to createBody, which stores it
 * as user data on the body. createBody adds a leaf fixture through createBlade for each leaf that
 * is not null, then builds the single body that the physics component receives.
 */
package com.soldatix.magnetter.gamescreen.entities;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.RenderOrder;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.box2d.BodyBuilder;
import com.soldatix.magnetter.gamescreen.common.box2d.Categories;
import com.soldatix.magnetter.gamescreen.common.box2d.Masks;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.traps.BladeTrapLeaf;
import com.soldatix.magnetter.gamescreen.components.CollisionTypeComponent;
import com.soldatix.magnetter.gamescreen.components.LightingTargetComponent;
import com.soldatix.magnetter.gamescreen.components.PhysicsComponent;
import com.soldatix.magnetter.gamescreen.components.SkelAnimSoundComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.objects.BladeTrapComponent;
import com.soldatix.magnetter.gamescreen.components.render.SkeletonAnimationComponent;

import org.jetbrains.annotations.Nullable;

public class BladeTrap {
    // Radius of the shared circular fixture.
    private static final float RADIUS = 0.4f;

    /**
     * Scratch vector reused by every createBlade call to hold a leaf's centre offset, instead of
     * allocating a new vector for each leaf.
     */
    private static final Vector2 tmp = new Vector2();

    /**
     * Either leaf may be null: a null leaf gets no sensor fixture, and it is still passed as null
     * into BladeTrapComponent.init.
     */
    public static Entity create(float x, float y, @Nullable BladeTrapLeaf left, @Nullable BladeTrapLeaf right, GameContext ctx) {
        Entity entity = ctx.createEntity();

        Component c;
        c = ctx.createComponent(SpatialComponent.class).init(x, y, 0f);
        entity.add(c);
        // The body is built while the entity is still being assembled, with the entity set as user
        // data, so contacts on any of its fixtures can be traced back to this trap.
        c = ctx.createComponent(PhysicsComponent.class).init(createBody(x, y, left, right, ctx.getWorld(), entity));
        entity.add(c);
        c = ctx.createComponent(BladeTrapComponent.class).init(left, right);
        entity.add(c);
        c = ctx.createComponent(LightingTargetComponent.class).init(LightingTargetComponent.PRIORITY_TRAP);
        entity.add(c);
        c = ctx.createComponent(CollisionTypeComponent.class).init(CollisionType.BLADE_TRAP);
        entity.add(c);

        DrawableFactory.initSkeleton(ctx, entity, "blade_trap");
        DrawableFactory.setOrder(entity, RenderOrder.BLADE_TRAP);

        // SIMPLE animation type with a mix time of 0.3 for blending from one animation into the
        // next.
        c = ctx.createComponent(SkeletonAnimationComponent.class)
                .init(SkeletonAnimationComponent.Type.SIMPLE)
                .mixTime(0.3f);
        entity.add(c);

        c = ctx.createComponent(SkelAnimSoundComponent.class).init();
        entity.add(c);

        return entity;
    }

    private static Body createBody(float x, float y, BladeTrapLeaf left, BladeTrapLeaf right, World world, Entity entity) {
        // Creating main circle body.
        BodyBuilder bb = BodyBuilder.staticBody(world, x, y, 0f)
                .fixture().categoryBits(Categories.BLADE_TRAP).maskBits(Masks.BLADE_TRAP)
                .circleShape(RADIUS)
                .build()
                .userData(entity);

        // Leaf fixtures go onto the same builder as the circle, so the trap ends up as one static
        // body carrying up to three fixtures.
        if (left != null) {
            createBlade(bb, true, left);
        }
        if (right != null) {
            createBlade(bb, false, right);
        }

        return bb.build();
    }

    private static void createBlade(BodyBuilder bb, boolean left, BladeTrapLeaf leaf) {
        // Left and right leaves get different category bits, so a contact reveals which side's
        // leaf was touched; both share the BLADE_TRAP_LEAF mask.
        int categoryBits = left ? Categories.BLADE_TRAP_LEFT_LEAF : Categories.BLADE_TRAP_RIGHT_LEAF;
        // Centre offset is (length, 0) rotated by leaf.angle in degrees. Example: length 1.2 at
        // angle 90 gives (0, 1.2). The rectangle is half length by half broad, centred there and
        // turned by the same angle converted to radians, so it spans 0.6 to 1.8 above the body
        // centre.
        tmp.set(leaf.type.length, 0f).rotate(leaf.angle);
        // A sensor fixture reports contacts but does not push other bodies away.
        bb.fixture().setSensor()
                .rectShape(leaf.type.length/2f, leaf.type.broad/2f, tmp, MathUtils.degreesToRadians*leaf.angle )
                .categoryBits((short) categoryBits)
                .maskBits(Masks.BLADE_TRAP_LEAF)
                .build();
    }
}

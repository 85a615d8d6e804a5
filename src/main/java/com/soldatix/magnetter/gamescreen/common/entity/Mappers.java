/*
 * Holds one shared Ashley ComponentMapper for each component class used by the game screen, so
 * code can fetch a component from an entity by a precomputed type index instead of looking it up
 * by class each time. Every field is a public static final mapper built with
 * ComponentMapper.getFor when the class is first loaded. Mappers are not tied to any Engine, so
 * one instance serves every entity. Callers use get(entity), which yields null when the entity
 * lacks that component, or has(entity) to test first.
 */
package com.soldatix.magnetter.gamescreen.common.entity;

import com.badlogic.ashley.core.ComponentMapper;
import com.soldatix.magnetter.gamescreen.components.AnkhComponent;
import com.soldatix.magnetter.gamescreen.components.BoneJointComponent;
import com.soldatix.magnetter.gamescreen.components.BoundDeletionComponent;
import com.soldatix.magnetter.gamescreen.components.BurstBoostComponent;
import com.soldatix.magnetter.gamescreen.components.ChestHitCounterComponent;
import com.soldatix.magnetter.gamescreen.components.CollisionTypeComponent;
import com.soldatix.magnetter.gamescreen.components.DestroyerModeComponent;
import com.soldatix.magnetter.gamescreen.components.DirectionComponent;
import com.soldatix.magnetter.gamescreen.components.HeroPositionLandmarkComponent;
import com.soldatix.magnetter.gamescreen.components.InfoComponent;
import com.soldatix.magnetter.gamescreen.components.LightingTargetComponent;
import com.soldatix.magnetter.gamescreen.components.PhysicsComponent;
import com.soldatix.magnetter.gamescreen.components.PickableItemTypeComponent;
import com.soldatix.magnetter.gamescreen.components.PlatformItemsComponent;
import com.soldatix.magnetter.gamescreen.components.PlatformTypeComponent;
import com.soldatix.magnetter.gamescreen.components.PullableComponent;
import com.soldatix.magnetter.gamescreen.components.SimpleJointComponent;
import com.soldatix.magnetter.gamescreen.components.SlidingTrackJointComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.components.VelocityComponent;
import com.soldatix.magnetter.gamescreen.components.VelocityControlledComponent;
import com.soldatix.magnetter.gamescreen.components.objects.BladeTrapComponent;
import com.soldatix.magnetter.gamescreen.components.objects.BodyPositionComponent;
import com.soldatix.magnetter.gamescreen.components.objects.CannonBallComponent;
import com.soldatix.magnetter.gamescreen.components.objects.ChestComponent;
import com.soldatix.magnetter.gamescreen.components.objects.CircularBladeComponent;
import com.soldatix.magnetter.gamescreen.components.objects.DynamiteBarrelComponent;
import com.soldatix.magnetter.gamescreen.components.objects.HeroComponent;
import com.soldatix.magnetter.gamescreen.components.objects.JugglingEggComponent;
import com.soldatix.magnetter.gamescreen.components.objects.MoneyBagComponent;
import com.soldatix.magnetter.gamescreen.components.objects.SlidingTrackComponent;
import com.soldatix.magnetter.gamescreen.components.objects.StaticCannonComponent;
import com.soldatix.magnetter.gamescreen.components.render.AtlasRefComponent;
import com.soldatix.magnetter.gamescreen.components.render.BackTilesRenderComponent;
import com.soldatix.magnetter.gamescreen.components.render.BlackHoleRenderComponent;
import com.soldatix.magnetter.gamescreen.components.render.CameraComponent;
import com.soldatix.magnetter.gamescreen.components.render.DefaultScaleComponent;
import com.soldatix.magnetter.gamescreen.components.render.DrawOrderComponent;
import com.soldatix.magnetter.gamescreen.components.render.FlipComponent;
import com.soldatix.magnetter.gamescreen.components.render.FrameAnimationComponent;
import com.soldatix.magnetter.gamescreen.components.render.HeightMarkRenderComponent;
import com.soldatix.magnetter.gamescreen.components.render.LayerComponent;
import com.soldatix.magnetter.gamescreen.components.render.LightningRenderComponent;
import com.soldatix.magnetter.gamescreen.components.render.ParticleEffectComponent;
import com.soldatix.magnetter.gamescreen.components.render.SideWallsRenderComponent;
import com.soldatix.magnetter.gamescreen.components.render.SkeletonAnimationComponent;
import com.soldatix.magnetter.gamescreen.components.render.SkeletonComponent;
import com.soldatix.magnetter.gamescreen.components.render.TintComponent;
import com.soldatix.magnetter.gamescreen.components.render.VisibilityComponent;

/**
 * Has only static fields and keeps no per-entity or per-engine state, so the mappers stay valid
 * for entities of any Engine without being rebuilt.
 */
public class Mappers {

    /**
     * Creating a mapper also fixes the ComponentType index for its class. The first access to
     * Mappers therefore assigns indices, in field order, to any listed class not already
     * registered. Entities store their components in a bag indexed by that number, which is why
     * get is a constant-time array read.
     */
    public static final ComponentMapper<CollisionTypeComponent> COLLISION = ComponentMapper.getFor(CollisionTypeComponent.class);
    public static final ComponentMapper<SpatialComponent> SPATIAL = ComponentMapper.getFor(SpatialComponent.class);
    public static final ComponentMapper<VelocityComponent> VELOCITY = ComponentMapper.getFor(VelocityComponent.class);
    public static final ComponentMapper<PhysicsComponent> PHYSICS = ComponentMapper.getFor(PhysicsComponent.class);
    public static final ComponentMapper<VelocityControlledComponent> VELOCITY_CONTROLLED = ComponentMapper.getFor(VelocityControlledComponent.class);
    /**
     * HERO_LANDMARK maps HeroPositionLandmarkComponent. Several field names here are shortened
     * from their class names, so search by component type rather than by field name.
     */
    public static final ComponentMapper<HeroPositionLandmarkComponent> HERO_LANDMARK = ComponentMapper.getFor(HeroPositionLandmarkComponent.class);
    public static final ComponentMapper<DirectionComponent> DIRECTION = ComponentMapper.getFor(DirectionComponent.class);
    public static final ComponentMapper<PlatformTypeComponent> PLATFORM_TYPE = ComponentMapper.getFor(PlatformTypeComponent.class);
    public static final ComponentMapper<CameraComponent> CAMERA = ComponentMapper.getFor(CameraComponent.class);
    public static final ComponentMapper<InfoComponent> INFO = ComponentMapper.getFor(InfoComponent.class);
    public static final ComponentMapper<FlipComponent> FLIP = ComponentMapper.getFor(FlipComponent.class);
    /**
     * ORDER returns DrawOrderComponent, not an ordering of entities; the field name drops the Draw
     * prefix.
     */
    public static final ComponentMapper<DrawOrderComponent> ORDER = ComponentMapper.getFor(DrawOrderComponent.class);
    public static final ComponentMapper<LayerComponent> LAYER = ComponentMapper.getFor(LayerComponent.class);
    public static final ComponentMapper<TintComponent> TINT = ComponentMapper.getFor(TintComponent.class);
    public static final ComponentMapper<VisibilityComponent> VISIBILITY = ComponentMapper.getFor(VisibilityComponent.class);
    public static final ComponentMapper<AtlasRefComponent> ATLAS_REF = ComponentMapper.getFor(AtlasRefComponent.class);
    public static final ComponentMapper<ParticleEffectComponent> PARTICLE_EFFECT = ComponentMapper.getFor(ParticleEffectComponent.class);
    public static final ComponentMapper<FrameAnimationComponent> FRAME_ANIMATION = ComponentMapper.getFor(FrameAnimationComponent.class);
    public static final ComponentMapper<SkeletonComponent> SKELETON = ComponentMapper.getFor(SkeletonComponent.class);
    public static final ComponentMapper<SkeletonAnimationComponent> SKELETON_ANIMATION = ComponentMapper.getFor(SkeletonAnimationComponent.class);
    public static final ComponentMapper<DefaultScaleComponent> DEFAULT_SCALE = ComponentMapper.getFor(DefaultScaleComponent.class);
    /**
     * SIMPLE_JOINT and BONE_JOINT map distinct classes, so has on one says nothing about whether
     * the entity carries the other.
     */
    public static final ComponentMapper<SimpleJointComponent> SIMPLE_JOINT = ComponentMapper.getFor(SimpleJointComponent.class);
    public static final ComponentMapper<BoneJointComponent> BONE_JOINT = ComponentMapper.getFor(BoneJointComponent.class);
    public static final ComponentMapper<SideWallsRenderComponent> SIDE_WALLS_RENDER = ComponentMapper.getFor(SideWallsRenderComponent.class);
    public static final ComponentMapper<HeightMarkRenderComponent> HEIGHT_MARK = ComponentMapper.getFor(HeightMarkRenderComponent.class);
    public static final ComponentMapper<BackTilesRenderComponent> BACK_TILES_RENDER = ComponentMapper.getFor(BackTilesRenderComponent.class);
    public static final ComponentMapper<BlackHoleRenderComponent> BLACK_HOLE_RENDER = ComponentMapper.getFor(BlackHoleRenderComponent.class);
    public static final ComponentMapper<LightningRenderComponent> LIGHTNING_RENDER = ComponentMapper.getFor(LightningRenderComponent.class);
    public static final ComponentMapper<BoundDeletionComponent> BOUND_DELETION = ComponentMapper.getFor(BoundDeletionComponent.class);
    /**
     * ITEM_TYPE returns PickableItemTypeComponent. get gives null for any entity lacking that
     * component, so check has first or handle null.
     */
    public static final ComponentMapper<PickableItemTypeComponent> ITEM_TYPE = ComponentMapper.getFor(PickableItemTypeComponent.class);
    /**
     * CHEST_HIT_COUNTER reads ChestHitCounterComponent, a different class from the ChestComponent
     * read by CHEST below, so an entity can carry one without the other.
     */
    public static final ComponentMapper<ChestHitCounterComponent> CHEST_HIT_COUNTER =ComponentMapper.getFor(ChestHitCounterComponent.class);

    /**
     * Most mappers in this block read components from the objects subpackage. AnkhComponent,
     * PullableComponent, LightingTargetComponent and SlidingTrackJointComponent come from the base
     * components package instead.
     */
    public static final ComponentMapper<HeroComponent> HERO = ComponentMapper.getFor(HeroComponent.class);
    public static final ComponentMapper<AnkhComponent> ANKH = ComponentMapper.getFor(AnkhComponent.class);
    public static final ComponentMapper<ChestComponent> CHEST = ComponentMapper.getFor(ChestComponent.class);
    public static final ComponentMapper<JugglingEggComponent> JUGGLING_EGG = ComponentMapper.getFor(JugglingEggComponent.class);
    public static final ComponentMapper<MoneyBagComponent> MONEY_BAG = ComponentMapper.getFor(MoneyBagComponent.class);
    public static final ComponentMapper<DynamiteBarrelComponent> DYNAMITE_BARREL = ComponentMapper.getFor(DynamiteBarrelComponent.class);
    /**
     * COG is the mapper for BodyPositionComponent. Code that needs that component goes through
     * COG, as no field here is named after the class.
     */
    public static final ComponentMapper<BodyPositionComponent > COG = ComponentMapper.getFor(BodyPositionComponent.class);
    public static final ComponentMapper<PullableComponent> PULLABLE = ComponentMapper.getFor(PullableComponent.class);
    public static final ComponentMapper<BladeTrapComponent> BLADE_TRAP = ComponentMapper.getFor(BladeTrapComponent.class);
    public static final ComponentMapper<StaticCannonComponent> STATIC_CANNON = ComponentMapper.getFor(StaticCannonComponent.class);
    public static final ComponentMapper<SlidingTrackComponent> SLIDING_TRACK = ComponentMapper.getFor(SlidingTrackComponent.class);
    /**
     * LIGHTING_TARGET maps LightingTargetComponent. It is a separate component type from the
     * LightningRenderComponent read by LIGHTNING_RENDER above, with its own index.
     */
    public static final ComponentMapper<LightingTargetComponent > LIGHTING_TARGET = ComponentMapper.getFor(LightingTargetComponent.class);
    public static final ComponentMapper<CircularBladeComponent> CIRCULAR_BLADE = ComponentMapper.getFor(CircularBladeComponent.class);
    public static final ComponentMapper<CannonBallComponent> CANNON_BALL = ComponentMapper.getFor(CannonBallComponent.class);
    /**
     * SLIDING_TRACK_JOINT and SLIDING_TRACK read different components, so an entity may carry
     * either, both or neither; test each mapper separately.
     */
    public static final ComponentMapper<SlidingTrackJointComponent> SLIDING_TRACK_JOINT = ComponentMapper.getFor(SlidingTrackJointComponent.class);

    /**
     * Adding a component class means adding one more static final field built the same way.
     * ComponentMapper.getFor needs only the class, with no engine or other setup beforehand.
     */
    public static final ComponentMapper<BurstBoostComponent> BURST_BOOST = ComponentMapper.getFor(BurstBoostComponent.class);
    public static final ComponentMapper<DestroyerModeComponent> DESTROYER_MODE = ComponentMapper.getFor(DestroyerModeComponent.class);
    public static final ComponentMapper<PlatformItemsComponent> PLATFORM_ITEMS = ComponentMapper.getFor(PlatformItemsComponent.class);

}

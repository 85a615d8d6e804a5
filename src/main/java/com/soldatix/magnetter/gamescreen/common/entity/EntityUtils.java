/*
 * Static helpers that classify entities by the components they carry or by their collision type,
 * and that link entities by adding joint, deletion-binding and track components. The has-based
 * checks accept any entity, while those reading the collision type expect the entity to carry
 * collision data. Two helpers change state and then dispatch a game event (ankh use, chest
 * detaching). Two search the engine's layer entities, one of them for the general layer that
 * DrawableFactory assigns to every drawable.
 */
package com.soldatix.magnetter.gamescreen.common.entity;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.physics.box2d.Body;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.ChestState;
import com.soldatix.magnetter.gamescreen.common.ChestType;
import com.soldatix.magnetter.gamescreen.common.CollisionType;
import com.soldatix.magnetter.gamescreen.common.PickableItemType;
import com.soldatix.magnetter.gamescreen.common.box2d.Box2dUtil;
import com.soldatix.magnetter.gamescreen.common.box2d.Masks;
import com.soldatix.magnetter.gamescreen.components.AnkhComponent;
import com.soldatix.magnetter.gamescreen.components.BoneJointComponent;
import com.soldatix.magnetter.gamescreen.components.BoundDeletionComponent;
import com.soldatix.magnetter.gamescreen.components.InfoComponent;
import com.soldatix.magnetter.gamescreen.components.SimpleJointComponent;
import com.soldatix.magnetter.gamescreen.components.SlidingTrackJointComponent;
import com.soldatix.magnetter.gamescreen.components.render.CameraComponent;
import com.soldatix.magnetter.gamescreen.events.AnkhUsedInfo;
import com.soldatix.magnetter.gamescreen.events.ChestDetachedInfo;

public class EntityUtils {

	public static boolean isValid(Entity entity) {
		// An entity with no components at all counts as invalid, e.g. one whose components have
		// all been removed.
		return entity.getComponents().size() > 0;
	}

	public static boolean isHero(Entity entity) {
		return Mappers.HERO.has(entity);
	}

	public static boolean isChest(Entity entity) {
		return Mappers.CHEST.has(entity);
	}

	public static boolean isCannonBall(Entity entity) {
		return Mappers.CANNON_BALL.has(entity);
	}

	public static boolean isCoinOrNote(Entity entity) {
		boolean result = false;
		// Entities without an item type component return false instead of failing.
		if (Mappers.ITEM_TYPE.has(entity)) {
			PickableItemType type = Mappers.ITEM_TYPE.get(entity).type;
			result = type == PickableItemType.COIN || type == PickableItemType.NOTE;
		}
		return result;
	}

	public static boolean isRareChest(Entity chest) {
		// Reads the collision type directly, so unlike the has-based checks above the entity must
		// carry collision data; the same holds for the other collision-type checks below.
		return Mappers.COLLISION.get(chest).type == CollisionType.RARE_CHEST;
	}

	public static boolean isPickableItem(Entity entity) {
		return Mappers.COLLISION.get(entity).type == CollisionType.PICKABLE_ITEM;
	}

	public static boolean isDestroyerBorder(Entity other) {
		return Mappers.COLLISION.get(other).type == CollisionType.BORDER_DESTROYER;
	}

	public static void connectToTrack(Entity target, Entity track, GameContext ctx) {
		// Adds both a track joint and a deletion binding to the track, so the target is deleted
		// along with the track; Entity.add replaces any existing component of the same class.
		target.add(ctx.getEngine().createComponent(SlidingTrackJointComponent.class).init(track));
		target.add(ctx.getEngine().createComponent(BoundDeletionComponent.class).init(track));
	}

	public static void tryDisconnectFromTrack(Entity entity) {
		// Removes only the SlidingTrackJointComponent; the has check makes the call do nothing for
		// entities not on a track.
		if (Mappers.SLIDING_TRACK_JOINT.has(entity)) {
			entity.remove(SlidingTrackJointComponent.class);
		}
	}

	public static boolean consumeAnkhIfExists(Entity hero, GameContext ctx) {
		boolean result;
		// Returns true and dispatches AnkhUsedInfo only when the hero has an ankh; the component
		// is removed first, so a second call returns false unless a new AnkhComponent is added.
		if (Mappers.ANKH.has(hero)) {
			hero.remove(AnkhComponent.class);
			AnkhUsedInfo.dispatch(ctx);
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	public static void addCannonToPlatformItems(Entity cannon, Entity platform) {
		// Appends the cannon to the platform's items collection; the platform must carry that
		// component.
		Mappers.PLATFORM_ITEMS.get(platform).items.add(cannon);
	}

	public static void chestHitFromPlatform(Body body, Entity entity, boolean isHeroBreakPlatform, GameContext ctx) {
		// Collision mask of a chest flying off the platform
		Box2dUtil.setMask(body, Masks.FLYING_CHEST);

		// Marks the chest FLYING and then dispatches ChestDetachedInfo, passing
		// isHeroBreakPlatform through unchanged.
		Mappers.CHEST.get(entity).chestState = ChestState.FLYING;
		ChestDetachedInfo.dispatch(ctx, entity, isHeroBreakPlatform);
	}

	public static ChestType resolveChestType(Entity chest) {
		// Looks up the entity's collision type and maps it with the overload below.
		return resolveChestType(getCollisionType(chest));
	}

	public static ChestType resolveChestType(CollisionType collisionType) {
		ChestType type;
		// Only CHEST maps to NORMAL and RARE_CHEST to RARE; e.g. a PICKABLE_ITEM type reaches the
		// default branch and throws RuntimeException.
		switch (collisionType) {
			case CHEST: type = ChestType.NORMAL; break;
			case RARE_CHEST: type = ChestType.RARE; break;
			default:
				throw new RuntimeException("Unknown chestType");
		}
		return type;
	}

	public static CollisionType getCollisionType(Entity entity) {
		return Mappers.COLLISION.get(entity).type;
	}

	public static Entity obtainGeneralLayer(GameContext ctx) {
		// Walks the layer entities and returns the first whose CameraComponent has general set;
		// every LAYER_FAMILY entity has a CameraComponent, so camera is never null here.
		ImmutableArray<Entity> layers = ctx.getEngine().getEntitiesFor(Families.LAYER_FAMILY);
		for (int i = 0; i < layers.size(); i++) {
			Entity entity = layers.get(i);
			CameraComponent camera = Mappers.CAMERA.get(entity);
			if (camera.general) {
				return entity;
			}
		}
		// Should never happen
		throw new IllegalStateException("Can't find general layer");
	}

	public static boolean isHeroLandmark(Entity entity) {
		return Mappers.HERO_LANDMARK.has(entity);
	}

	public static boolean isJugglingEgg(Entity entity) {
		return CollisionType.JUGGLING_EGG == Mappers.COLLISION.get(entity).type;
	}

    public static boolean isMoneyBag(Entity entity) {
        return CollisionType.MONEY_BAG == Mappers.COLLISION.get(entity).type;
    }

    public static boolean isDynamiteBarrel(Entity entity) {
        return Mappers.DYNAMITE_BARREL.has(entity);
    }

    public static boolean isStaticCannon(Entity entity) {
        return Mappers.STATIC_CANNON.has(entity);
    }

    public static String toString(Entity entity) {
		// Output is the entity's own toString, then " (Info: ...)" when it has an InfoComponent,
		// then the fully qualified component class names in brackets, separated by commas.
		StringBuilder sb = new StringBuilder(entity.toString());
		InfoComponent infoComponent = Mappers.INFO.get(entity);
		if (infoComponent != null) {
			sb.append(" (Info: ").append(infoComponent.toString()).append(")");
		}
		sb.append(" [");
		ImmutableArray<Component> components = entity.getComponents();
		for (int i = 0; i < components.size(); i++) {
			Component component = components.get(i);
			sb.append(component.getClass().getName());

			// A separator follows every name except the last, so an entity with no components
			// prints "[]".
			if (i != components.size()-1) sb.append(", ");
		}
		sb.append("]");

		return sb.toString();
	}

	/**
	 * Adds bound deletion component to the child entity. It will cause child deletion
	 * as soon as parent entity is removed from the engine.
	 */
	public static BoundDeletionComponent bindDeletion(Entity child, Entity parent, GameContext ctx) {
		// Returns the component so the caller can keep it; since Entity.add replaces a component
		// of the same class, a child is bound to one parent at a time.
		BoundDeletionComponent component = ctx.createComponent(BoundDeletionComponent.class).init(parent);
		child.add(component);
		return component;
	}

	/**
	 * Adds a joint component to the child entity that binds it to the parent entity.
	 */
	public static SimpleJointComponent joinToEntity(Entity child, Entity parent, GameContext ctx) {
		// As with bindDeletion, a second call replaces the earlier joint, so the child keeps only
		// the latest parent.
		SimpleJointComponent component = ctx.createComponent(SimpleJointComponent.class).init(parent);
		child.add(component);
		return component;
	}

	public static BoneJointComponent joinToBone(Entity child, Entity parent, String boneName, GameContext ctx) {
		// Stores the parent and a bone name on one BoneJointComponent; a later joinToBone call on
		// the same child replaces it.
		BoneJointComponent component = ctx.createComponent(BoneJointComponent.class).init(parent, boneName);
		child.add(component);
		return component;
	}

	/**
	 * Finds layer with the specified {@code layerOrder} inside the ctx.engine.
	 * Returns the layer entity or null if nothing found.
	 */
	public static Entity findLayerByOrder(int layerOrder, GameContext ctx) {
		// A layer's order is the DrawOrderComponent value set when it was created, e.g. by
		// LayerFactory.createLayer; the first layer with an equal order is returned.
		ImmutableArray<Entity> layerEntities = ctx.getEngine().getEntitiesFor(Families.LAYER_FAMILY);
		for (Entity entity : layerEntities) {
			int order = Mappers.ORDER.get(entity).order;
			if (order == layerOrder) return entity;
		}
		return null;
	}
}

/*
 * Creates platform entities along a track, optionally with one item on top (chest, rare chest,
 * juggling egg, money bag or dynamite barrel), and removes or breaks platforms when events report
 * a destroyer or hero collision. Items are drawn from two weighted shufflers, one for wooden and
 * one for stone platforms, which the nested holder builds from the player's progress bonuses.
 * While the game state is PLAY, each update feeds the hero's vertical movement to both shufflers.
 * Event handlers are registered in addedToEngine and removed in removedFromEngine. Breaking a
 * platform launches its items upward or dispatches detach and destroy events for them.
 */
package com.soldatix.magnetter.gamescreen.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.ManagedWeightShuffler;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.events.model.ProgressBonusesUpdatedInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.Sounds;
import com.soldatix.magnetter.gamescreen.common.DynamiteBarrelState;
import com.soldatix.magnetter.gamescreen.common.GeomUtil;
import com.soldatix.magnetter.gamescreen.common.box2d.Box2dUtil;
import com.soldatix.magnetter.gamescreen.common.box2d.Masks;
import com.soldatix.magnetter.gamescreen.common.entity.DrawableFactory;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.common.juggling.JugglingItemInfo;
import com.soldatix.magnetter.gamescreen.common.juggling.JugglingItemState;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformFragmentCreator;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.entities.Chest;
import com.soldatix.magnetter.gamescreen.entities.DynamiteBarrel;
import com.soldatix.magnetter.gamescreen.entities.JugglingEgg;
import com.soldatix.magnetter.gamescreen.entities.MoneyBag;
import com.soldatix.magnetter.gamescreen.entities.RareChest;
import com.soldatix.magnetter.gamescreen.entities.hero.CommonEffects;
import com.soldatix.magnetter.gamescreen.entities.platforms.Platform;
import com.soldatix.magnetter.gamescreen.entities.platforms.WoodenPlatform;
import com.soldatix.magnetter.gamescreen.events.CameraShakeInfo;
import com.soldatix.magnetter.gamescreen.events.DynamiteBarrelDetachedInfo;
import com.soldatix.magnetter.gamescreen.events.GameStateChangedInfo;
import com.soldatix.magnetter.gamescreen.events.HeroCreatedInfo;
import com.soldatix.magnetter.gamescreen.events.HeroHitPlatformInfo;
import com.soldatix.magnetter.gamescreen.events.JugglingEggDetachedInfo;
import com.soldatix.magnetter.gamescreen.events.MoneyBagDetachedInfo;
import com.soldatix.magnetter.gamescreen.events.PlatformBrakeRewardInfo;
import com.soldatix.magnetter.gamescreen.events.PlatformHitDestroyerInfo;
import com.soldatix.magnetter.gamescreen.events.StaticCannonDestroyedInfo;
import com.soldatix.magnetter.gamescreen.events.TrapBrakeRewardInfo;
import com.soldatix.magnetter.gamescreen.events.WoodenPlatformHitDestroyerInfo;

import java.util.HashMap;
import java.util.Map;

public class PlatformManagementSystem extends EntitySystem implements EventHandler {

	/**
	 * Negative, so the itemChance > 0 test in createPlatform fails and no item is placed.
	 */
	private static final float NO_CHANCE = -1f;

	private final GameContext ctx;

	/**
	 * Filled once by initItems with one entry per PlatformItemType, and shared by reference with
	 * the holder, whose shufflers draw their entries from it.
	 */
	private Map<PlatformItemType, PlatformItem> items = new HashMap<>();

	private final PlatformItemsHolder platformItemsHolder;

	/**
	 * Reused for each hard-platform reward notification instead of allocating a vector per call.
	 */
	private final Vector2 tmpNotif = new Vector2();

	public PlatformManagementSystem(GameContext ctx) {
		this.ctx = ctx;
		setProcessing(true);

		// Must run before the holder is built, because the holder's init reads entries from the
		// items map.
		initItems();

		platformItemsHolder = new PlatformItemsHolder(ctx, items);
		platformItemsHolder.init();
	}

	@Override
	public void update(float delta) {
		super.update(delta);
		// The holder passes the hero's vertical movement since the last frame to the item
		// shufflers.
		platformItemsHolder.update(delta);
	}

	@Override
	public void addedToEngine(Engine engine) {
		super.addedToEngine(engine);
		// Both destroyer events and hero collisions are routed to handle below.
		ctx.getEventManager().addHandler(this,
				WoodenPlatformHitDestroyerInfo.class,
				HeroHitPlatformInfo.class,
				PlatformHitDestroyerInfo.class);
		platformItemsHolder.onAddedToEngine();
	}

	@Override
	public void removedFromEngine(Engine engine) {
		super.removedFromEngine(engine);
		ctx.getEventManager().removeHandler(this);
		platformItemsHolder.onRemovedFromEngine();
	}

	private void initItems() {
		// Items built with half sizes use the default placement in createItem; only create needs
		// overriding.
		PlatformItem normalChest = new PlatformItem(Chest.HALF_WIDTH, Chest.HALF_HEIGHT) {
			@Override
			public Entity create(Vector2 pos, float angle, Entity platform, GameContext ctx) {
				return Chest.create(pos.x, pos.y, angle, platform, ctx);
			}
		};
		PlatformItem rareChest = new PlatformItem(RareChest.HALF_WIDTH, RareChest.HALF_HEIGHT) {
			@Override
			public Entity create(Vector2 pos, float angle, Entity platform, GameContext ctx) {
				return RareChest.create(pos.x, pos.y, angle, platform, ctx);
			}
		};
		// Custom creation: the egg's size comes from a randomly chosen JugglingItemInfo, so it is
		// not known when the item is registered.
		final PlatformItem jugglingEgg = new PlatformItem() {
			@Override
			public boolean isCustomCreation() {
				return true;
			}

			@Override
			public Entity createCustom(GameContext ctx, Entity platform, PlatformType platformType, PlatformItem item, float x, float y, float angle) {
				JugglingItemInfo info = PlatformManagementSystem.this.ctx.getUtils().jugglingItems.getRandomEgg();

				// The egg's landing is reserved from the platform width. Example: width 3 and
				// landing 1 leave 2, so itemX falls in [x - 1, x + 1].
				float availableItemWidth = platformType.width - info.landing;
				float itemX = x - availableItemWidth / 2f + MathUtils.random(availableItemWidth);
				// Egg centre sits half its height above the platform's top surface, then is
				// rotated about the platform centre.
				float itemY = y + (platformType.halfHeight + info.height / 2f);
				Vector2 pos = GeomUtil.calcRotatedPos(itemX, itemY, x, y, angle);

				return JugglingEgg.create(info, pos.x, pos.y, angle, platform, ctx);
			}
		};
		PlatformItem moneyBag = new PlatformItem() {
			@Override
			public boolean isCustomCreation() {
				return true;
			}

			@Override
			public Entity createCustom(GameContext ctx, Entity platform, PlatformType platformType, PlatformItem item, float x, float y, float angle) {
				// Same placement as the egg, but with fixed MoneyBag sizes; RADIUS lifts the
				// centre above the surface.
				float availableItemWidth = platformType.width - MoneyBag.LANDING;
				float itemX = x - availableItemWidth / 2f + MathUtils.random(availableItemWidth);
				float itemY = y + (platformType.halfHeight + MoneyBag.RADIUS);
				Vector2 pos = GeomUtil.calcRotatedPos(itemX, itemY, x, y, angle);

				return MoneyBag.create(pos.x, pos.y, angle, platform, ctx);
			}
		};
		PlatformItem dynamiteBarrel = new PlatformItem(DynamiteBarrel.HALF_WIDTH, DynamiteBarrel.HALF_HEIGHT) {
			@Override
			public Entity create(Vector2 pos, float angle, Entity platform, GameContext ctx) {
				return DynamiteBarrel.create(pos.x, pos.y, angle, platform, ctx);
			}
		};
		//Custom pseudo item
		PlatformItem customItem = new PlatformItem() {
			@Override
			public boolean isNotRealItem() {
				return true;
			}
		};

		// CUSTOM maps to a pseudo item, so a platform requested with it is built as if it carried
		// an item, but createItem returns before creating anything.
		items.put(PlatformItemType.NORMAL_CHEST, normalChest);
		items.put(PlatformItemType.RARE_CHEST, rareChest);
		items.put(PlatformItemType.JUGGLING_EGG, jugglingEgg);
		items.put(PlatformItemType.DYNAMITE_BARREL, dynamiteBarrel);
		items.put(PlatformItemType.MONEY_BAG, moneyBag);
		items.put(PlatformItemType.CUSTOM, customItem);
	}

	/**
	 * Default placement: the free width is the platform width minus the item width, a random
	 * offset inside it gives X, and Y is the platform centre plus both half heights. Example:
	 * width 4 and halfWidth 0.5 give free width 3, so itemX lies in [x - 1.5, x + 1.5]. The point
	 * is then rotated around (x, y) by the platform angle.
	 */
	private void createItem(Entity platform, PlatformType platformType, PlatformItem item, float x, float y, float angle) {
		if (item.isNotRealItem()) return; //Skip

		Entity entity;
		if (item.isCustomCreation()) {
			entity = item.createCustom(ctx, platform, platformType, item, x, y, angle);
		} else {
			float availableItemWidth = platformType.width - item.halfWidth * 2f;
			float itemX = x - availableItemWidth / 2f + MathUtils.random(availableItemWidth);
			float itemY = y + (platformType.halfHeight + item.halfHeight);
			Vector2 pos = GeomUtil.calcRotatedPos(itemX, itemY, x, y, angle);
			entity = item.create(pos, angle, platform, ctx);
		}
		// The entity is added to the engine here, after whichever creation path ran.
		ctx.getEngine().addEntity(entity);
	}

	// Create platform without a chest
	public Entity createPlatform(float x, PlatformType platformType, PlatformAngleEvaluator angleEvaluator) {
		return createPlatform(x, platformType, angleEvaluator, NO_CHANCE);
	}

	// Create platform and put an item on it if the coin toss succeeds
	public Entity createPlatform(float x, PlatformType platformType, PlatformAngleEvaluator angleEvaluator, float itemChance) {
		// Items need a platform wider than 1 and a positive chance; randomBoolean(itemChance) then
		// succeeds with that probability, e.g. 0.3 for about three in ten platforms. The shuffler
		// may still return null, its empty entry, in which case no item is created.
		boolean isItemCreationAllowed = platformType.width > 1f
				&& itemChance > 0
				&& (MathUtils.randomBoolean(itemChance));
		return createPlatform(x, platformType, angleEvaluator,
				isItemCreationAllowed
						? platformType.isWooden
						? platformItemsHolder.woodenItems.get()
						: platformItemsHolder.stoneItems.get()
						: null);
	}

	/**
	 * Every enum value is mapped, so only a null itemType yields null here and an empty platform.
	 */
	public Entity createPlatform(float x, PlatformType platformType, PlatformAngleEvaluator angleEvaluator, PlatformItemType itemType) {
		return createPlatform(x, platformType, angleEvaluator, items.get(itemType));
	}

	//Create platform and fill it with provided item (including no item)
	public Entity createPlatform(float x, PlatformType platformType, PlatformAngleEvaluator angleEvaluator,
	                             PlatformItem item) {
		// The evaluator supplies both the tilt and the height for this x, so items rotate with the
		// platform.
		float angle = angleEvaluator.getAngle(platformType, x);
		float y = angleEvaluator.getY(x);

		Entity platform;
		if (platformType.isWooden) {
			//Wooden platform uses quite a different entity configuration
			platform = WoodenPlatform.create(x, y, angle, platformType, ctx);
		} else {
			// Stone platforms are told whether they carry an item; wooden ones are not.
			platform = Platform.create(platformType, x, y, angle, item != null, ctx);
		}
		ctx.getEngine().addEntity(platform);

		if (item != null) {
			createItem(platform, platformType, item, x, y, angle);
		}

		return platform;
	}

	@Override
	public void handle(EventInfo info, Entity source) {
		// Destroyer hits remove the platform and its items with no effects; a hero hit shakes the
		// camera and breaks the platform apart.
		if (info instanceof WoodenPlatformHitDestroyerInfo) {
			destroyPlatform(source);
		} else
		if (info instanceof PlatformHitDestroyerInfo) {
			destroyPlatform(source);
		} else if (info instanceof HeroHitPlatformInfo) {
			CameraShakeInfo.dispatchAverage(ctx);
			processHeroHitPlatformEvent((HeroHitPlatformInfo) info);
		}
	}

	private void destroyPlatform(Entity platform) {
		// Items are removed together with the platform so none stay behind once it is gone.
		Array<Entity> items = Mappers.PLATFORM_ITEMS.get(platform).items;

		for (int i = 0; i < items.size; i++) {
			ctx.removeEntity(items.get(i));
		}

		ctx.removeEntity(platform);
	}

	/**
	 * The reward notice is sent first, while the platform's components are still readable; items
	 * are released as not broken by the hero before the platform is removed.
	 */
	public void demolishPlatform(float x, float y, Entity platform) {
		notifyRewardController(platform);

		PlatformFragmentCreator.createFragmentsAfterDemolition(x, y, platform, ctx);
		processPlatformItems(platform, false);
		ctx.removeEntity(platform);
	}

	public void destroySpikedBlock(float x, float y, Entity block) {
		// Position is read before removal, and the reward is reported at the block centre while
		// fragments start at the given (x, y).
		SpatialComponent sp = Mappers.SPATIAL.get(block);
		TrapBrakeRewardInfo.dispatch(sp.x, sp.y, TrapBrakeRewardInfo.TrapType.SPIKED_BLOCK, ctx);
		PlatformFragmentCreator.createFragmentsAfterSpikedBlockDestroy(x, y, block, ctx);
		ctx.removeEntity(block);
		ctx.getEngine().addEntity(CommonEffects.destroyDust(ctx, block));
		ctx.getSounds().playSound(Sounds.STONE_BREAKS.random(), .75f);
	}

	/**
	 * Only hard platform types send a reward, located at the platform's spatial centre.
	 */
	private void notifyRewardController(Entity platform) {
		//Send hard platform demolition notification
		if (Mappers.PLATFORM_TYPE.get(platform).platformType.isHardType()) {
			SpatialComponent sp = Mappers.SPATIAL.get(platform);
			tmpNotif.set(sp.x, sp.y);
			PlatformBrakeRewardInfo.dispatch(tmpNotif, ctx);
		}
	}

	/**
	 * Fragments start from the hero's collision, items are released as broken by the hero, and
	 * dust is placed at the hit point.
	 */
	private void processHeroHitPlatformEvent(HeroHitPlatformInfo info) {
		Entity platform = info.platform;
		PlatformFragmentCreator.createFragments(info.hero, platform, ctx);
		processPlatformItems(platform, true);

		ctx.removeEntity(platform);

		Entity dustEffect = CommonEffects.destroyDust(ctx);
		DrawableFactory.setPosition(dustEffect, info.hitPoint.x, info.hitPoint.y);
		ctx.getEngine().addEntity(dustEffect);
	}

	private void processPlatformItems(Entity platform, boolean isHeroBreakPlatform) {
		Array<Entity> items = Mappers.PLATFORM_ITEMS.get(platform).items;

		for (int i = 0; i < items.size; i++) {
			processItem(items.get(i), isHeroBreakPlatform);
		}
	}

	/**
	 * Chests go through the shared chest hit logic. Eggs, money bags and barrels get a flying
	 * collision mask, a FLYING state and a detach event. Static cannons are destroyed instead and
	 * skip the bounce. Any other entity only gets the interior mask. Every entity except a static
	 * cannon is then rotated and given an upward velocity of 7.
	 */
	private void processItem(Entity entity, boolean isHeroBreakPlatform) {
		Body body = Mappers.PHYSICS.get(entity).body;

		boolean defaultBounce = true;

		if (EntityUtils.isChest(entity)) {
			EntityUtils.chestHitFromPlatform(body, entity, isHeroBreakPlatform, ctx);
		} else if (EntityUtils.isJugglingEgg(entity)) {
			Box2dUtil.setMask(body, Masks.FLYING_JUGGLING_ITEM);
			Mappers.JUGGLING_EGG.get(entity).state = JugglingItemState.FLYING;
			JugglingEggDetachedInfo.dispatch(ctx, entity);
		} else if (EntityUtils.isMoneyBag(entity)) {
			Box2dUtil.setMask(body, Masks.FLYING_JUGGLING_ITEM);
			Mappers.MONEY_BAG.get(entity).state = JugglingItemState.FLYING;
			MoneyBagDetachedInfo.dispatch(ctx, entity);
		} else if (EntityUtils.isDynamiteBarrel(entity)) {
			Box2dUtil.setMask(body, Masks.FLYING_DYNAMITE_BARREL);
			Mappers.DYNAMITE_BARREL.get(entity).state = DynamiteBarrelState.FLYING;
			DynamiteBarrelDetachedInfo.dispatch(ctx, entity);
		} else if (EntityUtils.isStaticCannon(entity)) {
			StaticCannonDestroyedInfo.dispatch(entity, true, false, ctx);
			defaultBounce = false;
		} else {
			Box2dUtil.setMask(body, Masks.FLYING_INTERIOR);
		}

		if (defaultBounce) {
			Box2dUtil.rotate(body);
			body.setLinearVelocity(0, 7);
		}
	}

	/**
	 * Owns the wooden and stone item shufflers, rebuilding them when progress bonuses change or
	 * the hero dies, and advancing them with the hero's climb while the game is in PLAY.
	 */
	private static class PlatformItemsHolder implements EventHandler {

		public PlatformItemsHolder(GameContext ctx, Map<PlatformItemType, PlatformItem> items) {
			this.ctx = ctx;
			this.items = items;
		}

		/**
		 * Base weights are wooden 37.5 chest, 30 egg, 2.5 rare chest, 30 barrel and 20 money bag
		 * (total 120); stone 45, 25, 5, 25 and 25 (total 125). Weight for a locked item goes to an
		 * empty entry, so the others keep their share. Example: with no bonuses, wooden has 37.5
		 * chest, 30 egg and 52.5 empty, so a chest is drawn 31.25% of the time.
		 */
		public void init() {
			boolean hasDynamiteBarrels = ctx.getDataProvider().getProgressBonuses().hasDynamiteBarrels;
			boolean hasRareChests = ctx.getDataProvider().getProgressBonuses().hasRareChests;
			boolean hasMoneyBags = ctx.getDataProvider().getProgressBonuses().hasMoneyBags;

			float emptyWeight = 0f;

			woodenItems.add(items.get(PlatformItemType.NORMAL_CHEST), 37.5f);
			woodenItems.add(items.get(PlatformItemType.JUGGLING_EGG), 30f);

			if (hasRareChests) {
				PlatformItem rareChest = items.get(PlatformItemType.RARE_CHEST);
				woodenItems.add(rareChest, 2.5f);
				// Further rare-chest weights are registered, each with a second value, and the
				// shuffler applies them as the hero's climb is fed through update.
				woodenItems.change(rareChest, 50f, 3f);
				woodenItems.change(rareChest, 50f, 3.5f);
				woodenItems.change(rareChest, 50f, 4f);
				woodenItems.change(rareChest, 50f, 4.5f);
				woodenItems.change(rareChest, 50f, 5f);
				woodenItems.change(rareChest, 50f, 5.5f);
				woodenItems.change(rareChest, 50f, 6f);
				woodenItems.change(rareChest, 50f, 6.5f);
				woodenItems.change(rareChest, 50f, 7f);
				woodenItems.change(rareChest, 75f, 7.5f);
				woodenItems.change(rareChest, 75f, 8f);
				woodenItems.change(rareChest, 100f, 8.5f);
			} else {
				emptyWeight += 2.5f;
			}

			if (hasDynamiteBarrels) {
				woodenItems.add(items.get(PlatformItemType.DYNAMITE_BARREL), 30f);
			} else {
				emptyWeight += 30f;
			}

			if (hasMoneyBags) {
				woodenItems.add(items.get(PlatformItemType.MONEY_BAG), 20f);
			} else {
				emptyWeight += 20f;
			}

			if (emptyWeight > 0f) {
				// A null entry makes get return null, which createPlatform treats as no item.
				woodenItems.add(null, emptyWeight);
			}

			// Reset so the stone list does not inherit the wooden list's empty weight.
			emptyWeight = 0f;

			stoneItems.add(items.get(PlatformItemType.NORMAL_CHEST), 45f);
			stoneItems.add(items.get(PlatformItemType.JUGGLING_EGG), 25f);

			if (hasRareChests) {
				PlatformItem rareChest = items.get(PlatformItemType.RARE_CHEST);
				stoneItems.add(rareChest, 5f);
				stoneItems.change(rareChest, 75f, 6f);
				stoneItems.change(rareChest, 75f, 7f);
				stoneItems.change(rareChest, 75f, 7.5f);
				stoneItems.change(rareChest, 75f, 8f);
				stoneItems.change(rareChest, 75f, 8.5f);
				stoneItems.change(rareChest, 75f, 9f);
				stoneItems.change(rareChest, 100f, 9.5f);
				stoneItems.change(rareChest, 100f, 10f);
			} else {
				emptyWeight += 5f;
			}

			if (hasDynamiteBarrels) {
				stoneItems.add(items.get(PlatformItemType.DYNAMITE_BARREL), 25f);
			} else {
				emptyWeight += 25f;
			}

			if (hasMoneyBags) {
				stoneItems.add(items.get(PlatformItemType.MONEY_BAG), 25f);
			} else {
				emptyWeight += 25f;
			}

			if (emptyWeight > 0f) {
				stoneItems.add(null, emptyWeight);
			}
		}

		/**
		 * yDif is positive when the hero moved up since the last frame; prevY is set on entering
		 * PLAY so the first difference starts from that position.
		 */
		public void update(float delta) {
			if (isActive) {
				float yDif = heroSpatial.y - prevY;
				prevY = heroSpatial.y;
				woodenItems.update(yDif);
				stoneItems.update(yDif);
			}
		}

		public void onAddedToEngine() {
			// Bonus updates come from the application-wide manager, hero and state events from the
			// game context; both are removed in onRemovedFromEngine.
			App.inst().getEventManager().addHandler(this, ProgressBonusesUpdatedInfo.class);
			ctx.getEventManager().addHandler(this, HeroCreatedInfo.class, GameStateChangedInfo.class);
		}

		public void onRemovedFromEngine() {
			App.inst().getEventManager().removeHandler(this);
			ctx.getEventManager().removeHandler(this);
		}

		@Override
		public void handle(EventInfo info, Entity source) {
			if (info instanceof ProgressBonusesUpdatedInfo) {
				reload();
			} else if (info instanceof HeroCreatedInfo) {
				onHeroCreation();
			} else if (info instanceof GameStateChangedInfo) {
				onGameStateChanged((GameStateChangedInfo) info);
			}
		}

		/**
		 * PLAY reads heroSpatial, so HeroCreatedInfo must arrive before it. DEATH stops tracking
		 * and rebuilds both shufflers to their starting weights.
		 */
		private void onGameStateChanged(GameStateChangedInfo info) {
			switch (info.newState) {
				case PLAY:
					isActive = true;
					prevY = heroSpatial.y;
					break;
				case DEATH:
					isActive = false;
					reload();
					break;
			}
		}

		private void onHeroCreation() {
			heroSpatial = Mappers.SPATIAL.get(ctx.getHero());
		}

		/**
		 * Clearing comes first because init only adds entries; without it every entry would appear
		 * twice.
		 */
		private void reload() {
			reset();
			init();
		}

		private void reset() {
			woodenItems.clear();
			stoneItems.clear();
		}

		private GameContext ctx;

		private final Map<PlatformItemType, PlatformItem> items;

		/**
		 * Set on hero creation and read every update while active.
		 */
		private SpatialComponent heroSpatial;
		private float prevY;

		public final ManagedWeightShuffler<PlatformItem> woodenItems = new ManagedWeightShuffler<>();
		public final ManagedWeightShuffler<PlatformItem> stoneItems = new ManagedWeightShuffler<>();
		private boolean isActive = false;
	}
	
	/**
	 * An item is placed by one of two paths chosen by its flags: create receives a position from
	 * the default placement, while createCustom computes its own. Both base versions throw, so
	 * each item must override the method its flags select.
	 */
	private static abstract class PlatformItem {
		public float halfWidth;
		public float halfHeight;

		protected PlatformItem(float halfWidth, float halfHeight) {
			this.halfWidth = halfWidth;
			this.halfHeight = halfHeight;
		}

		/**
		 * Leaves both half sizes at zero; used by items with custom creation or no real item,
		 * which never read them.
		 */
		protected PlatformItem() {}
		

		/** True - if item should no be created for this entry. */
		public boolean isNotRealItem() { return false; }
		/** True - if item requires special way of creation. */
		public boolean isCustomCreation() { return false; }

		/** Override it to create a new instance of the provided entry */
		public Entity create(Vector2 pos, float angle, Entity platform, GameContext ctx) {
			throw new UnsupportedOperationException();
		}

		public Entity createCustom(GameContext ctx, Entity platform, PlatformType platformType, PlatformItem item, float x, float y, float angle) {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * Keys for the items map and for explicit requests through createPlatform.
	 */
	public enum PlatformItemType {
		NORMAL_CHEST,
		RARE_CHEST,
		JUGGLING_EGG,
		DYNAMITE_BARREL,
		MONEY_BAG,

		/** Custom flag item. Shouldn't be created. Requires special handling. */
		CUSTOM,
	}

}

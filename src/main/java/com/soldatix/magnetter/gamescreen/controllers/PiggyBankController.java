/*
 * Runs piggy-bank pickups. Each entity that gains a PiggyBankComponent loops its idle and glowing
 * animations and gets a pooled AnimationListener straight away. A PiggyBankCollectedInfo event
 * plays consume and a pickup sound, then raises the session coin multiplier by
 * MULTIPLIER_ADDITION. When consume emits "consumption_complete", the listener detaches itself,
 * removes the entity and returns to the pool.
 */
package com.soldatix.magnetter.gamescreen.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.Sounds;
import com.soldatix.magnetter.gamescreen.components.objects.PiggyBankComponent;
import com.soldatix.magnetter.gamescreen.events.PiggyBankCollectedInfo;
import com.soldatix.magnetter.gamescreen.events.SimpleSkelAnimInfo;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class PiggyBankController extends BaseController implements EntityListener, EventHandler {

	/**
	 * Added to the session coin multiplier per bank; three banks add 0.3.
	 */
	private static final float MULTIPLIER_ADDITION = 0.1f;

	public PiggyBankController(GameContext ctx) {
		super(ctx);
	}

	@Override
	public void addedToEngine(Engine engine) {
		super.addedToEngine(engine);
		engine.addEntityListener(Family.all(PiggyBankComponent.class).get(), this);

		ctx.getEventManager().addHandler(this, PiggyBankCollectedInfo.class);
	}

	@Override
	public void removedFromEngine(Engine engine) {
		super.removedFromEngine(engine);
		engine.removeEntityListener(this);

		ctx.getEventManager().removeHandler(this);
	}

	@Override
	public void entityAdded(Entity entity) {
		SimpleSkelAnimInfo.inst().track(0).setAnimationLoop(ctx, entity, "idle");
		SimpleSkelAnimInfo.inst().track(1).setAnimationLoop(ctx, entity, "glowing");
		// The listener is attached at spawn and ignores every event until "consumption_complete",
		// so it lives as long as the entity.
		SimpleSkelAnimInfo.inst().addListener(ctx, entity, AnimationListener.obtain(ctx, entity));
	}

	@Override
	public void entityRemoved(Entity entity) {
	}

	@Override
	public void handle(EventInfo info, Entity source) {
		if (info instanceof PiggyBankCollectedInfo) {
			// source is the collected bank entity; its consume animation triggers the removal in
			// AnimationListener.
			SimpleSkelAnimInfo.inst().setAnimation(ctx, source, "consume");
			ctx.getSounds().playSound(Sounds.PIGGY_BANK_PICK_UP, 0.9f);

			ctx.getSessionData().addCoinMultiplier(MULTIPLIER_ADDITION);
		}
	}

	/**
	 * Pooled listener whose ctx and e are set by obtain and cleared by reset.
	 */
	public static class AnimationListener extends AnimationState.AnimationStateAdapter implements Pool.Poolable {
		private GameContext ctx;
		private Entity e;

		public static AnimationListener obtain(GameContext ctx, Entity e) {
			AnimationListener listener = Pools.obtain(AnimationListener.class);
			listener.ctx = ctx;
			listener.e = e;
			return listener;
		}

		@Override
		public void reset() {
			this.ctx = null;
			this.e = null;
		}

		@Override
		public void event(AnimationState.TrackEntry entry, Event event) {
			switch (event.getData().getName()) {
				case "consumption_complete":
					// The listener is detached before the entity is removed and freed last,
					// because freeing runs reset and nulls the fields used here.
					SimpleSkelAnimInfo.inst().removeListener(ctx, e, this);
					ctx.removeEntity(e);
					Pools.free(this);
					break;
			}
		}
	}
}

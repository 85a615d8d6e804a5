/*
 * Owns the single active Spell of the current hero. It builds the spell from the hero's SpellInfo,
 * forwards charging, casting, listener and update calls to it, and ignores those calls when no
 * spell exists. It listens on the app-wide event manager for spell upgrades, data refreshes and
 * progress bonus changes, and rebuilds the spell only while the game is in INTRO. On the game
 * context's event manager it listens for state changes, which decide whether updates and casts
 * run. dispose releases the spell and both handler registrations.
 */
package com.soldatix.magnetter.gamescreen.spells;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Disposable;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.events.GameDataRefreshedInfo;
import com.soldatix.magnetter.events.model.ProgressBonusesUpdatedInfo;
import com.soldatix.magnetter.events.model.SpellUpgradedInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.Sounds;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.objects.HeroComponent;
import com.soldatix.magnetter.gamescreen.events.GameStateChangedInfo;
import com.soldatix.magnetter.gamescreen.events.SpellInitializedInfo;
import com.soldatix.magnetter.gamescreen.gamestate.StateManager;
import com.soldatix.magnetter.gamescreen.spells.impls.BurstSpell;
import com.soldatix.magnetter.gamescreen.spells.impls.CrushSpell;
import com.soldatix.magnetter.gamescreen.spells.impls.DashSpell;
import com.soldatix.magnetter.gamescreen.spells.impls.DemolitionSpell;
import com.soldatix.magnetter.gamescreen.spells.impls.LightningSpell;
import com.soldatix.magnetter.gamescreen.spells.impls.MusifySpell;
import com.soldatix.magnetter.gamescreen.spells.impls.TwistSpell;
import com.soldatix.magnetter.gamescreen.ui.ascnotifications.PostAscNotifInfo;

public class SpellManager implements EventHandler, Disposable {

	private GameContext ctx;
	/**
	 * Set from GameStateChangedInfo and true only in PLAY. Outside PLAY, update and cast do
	 * nothing.
	 */
	private boolean isPlayState;
	private Spell spell;

	public SpellManager(GameContext ctx) {
		this.ctx = ctx;
		App.inst().getEventManager().addHandler(this,
				SpellUpgradedInfo.class,
				GameDataRefreshedInfo.class, ProgressBonusesUpdatedInfo.class);
		ctx.getEventManager().addHandler(this,
				GameStateChangedInfo.class);
	}

	public void initSpell(Entity hero) {
		HeroComponent heroComponent = Mappers.HERO.get(hero);
		HeroInfo.SpellInfo spellInfo = heroComponent.heroInfo.getSpellInfo();
		initSpell(spellInfo);
	}

	private void initSpell(HeroInfo.SpellInfo spellInfo) {
		int level = spellInfo.getLevel();
		spell = resolveSpell(ctx, spellInfo.getSpellType(), level);
		// In a tutorial run the maximum charge is set to 3 after the spell is constructed.
		if (spell != null && ctx.getSessionData().isTutorial()) {
			spell.setMaxCharge(3);
		}

		// The event is sent before reload, and even when no spell was resolved. A listener added
		// while handling it therefore receives the charge and READY notifications from reload.
		ctx.getEventManager().dispatchEvent(new SpellInitializedInfo());
		if (spell != null) {
			// A fresh spell starts fully charged and READY.
			spell.reload();
		}
	}

	@Override
	public void handle(EventInfo info, Entity source) {
		if (info instanceof SpellUpgradedInfo) {
			handleGameDataUpdate();
		} else if (info instanceof GameStateChangedInfo) {
			handleGameStateChanged((GameStateChangedInfo) info);
		} else if (info instanceof GameDataRefreshedInfo) {
			handleGameDataUpdate();
		} else if (info instanceof ProgressBonusesUpdatedInfo) {
			handleGameDataUpdate();
		}
	}

	private void handleGameDataUpdate() {
		// A rebuild replaces the Spell object, dropping its listeners and its charge, so it
		// happens only in INTRO.
		if (ctx.getStateManager().getState() == StateManager.State.INTRO) {
			refreshSpell();
		}
	}

	private void refreshSpell() {
		// The old spell is disposed before the new one is built from the hero entity.
		resetSpell();
		initSpell(ctx.getHero());
	}

	private void handleGameStateChanged(GameStateChangedInfo info) {
		switch (info.newState) {
			case PLAY:
				isPlayState = true;
				break;
			default:
				isPlayState = false;
		}
	}

	public void resetSpell() {
		if (spell != null) {
			spell.dispose();
		}
		spell = null;
	}

	private Spell resolveSpell(GameContext ctx, SpellType spellType, int level) {
		Spell spell;
		switch (spellType) {
			case CRUSH:
				spell = new CrushSpell(ctx, level);
				break;
			case DEMOLITION:
				spell = new DemolitionSpell(ctx, level);
				break;
			case DASH:
				spell = new DashSpell(ctx, level);
				break;
			case LIGHTNING:
				spell = new LightningSpell(ctx, level);
				break;
			case BURST:
				spell = new BurstSpell(ctx, level);
				break;
			case MUSIFY:
				spell = new MusifySpell(ctx, level);
				break;
			case TWIST:
				spell = new TwistSpell(ctx, level);
				break;
			default:
				// An unknown type logs an error and leaves the manager without a spell, which
				// turns every forwarding method into a no-op.
				Gdx.app.error("SpellManager", "Unknown spell: " + spellType);
				spell = null;
				break;
		}
		return spell;
	}

	public void update(float delta) {
		if (hasSpell() && isPlayState) {
			spell.update(delta);
		}
	}

	public void cast() {
		cast(CastType.COMMON);
	}

	public void cast(CastType castType) {
		if (hasSpell() && isPlayState) {
			// No cast happens while the hero carries a burst boost component.
			if (!Mappers.BURST_BOOST.has(ctx.getHero())) {
				boolean spellCasted = spell.cast(castType);
				// Only a successful COMMON cast rolls reloadOnCastChance. On success the player is
				// notified and the spell is refilled at once, so a chance of 0.1 refills roughly
				// one cast in ten.
				if (castType == CastType.COMMON && spellCasted && MathUtils.randomBoolean(ctx.getDataProvider().getProgressBonuses().reloadOnCastChance)) {
					PostAscNotifInfo.build()
							.setMessage("{notif_reabil}[#27c1a7ff]" + I18n.get("ntf_spell_recharge"))
							.setSound(Sounds.NOTIF_FULL_CHARGE)
							.dispatch(ctx);
					spell.reload();
				}
			}
		}
	}

	public void addListener(SpellListener listener) {
		// Listeners are held by the current Spell. A listener added before a spell exists is never
		// registered, and one added before a rebuild is not carried over to the new spell.
		if (hasSpell()) {
			spell.addListener(listener);
		}
	}

	public void removeListener(SpellListener listener) {
		// Removal goes to the current spell, which throws if this listener was never added to it.
		if (hasSpell()) {
			spell.removeListener(listener);
		}
	}

	public void chargeSpell() {
		if (hasSpell()) {
			spell.charge();
		}
	}

	public void reloadSpell() {
		if (hasSpell()) {
			spell.reload();
		}
	}

	public void unloadSpell() {
		if (hasSpell()) {
			spell.unload();
		}
	}

	public boolean hasSpell() {
		return spell != null;
	}

	public Spell getSpell() {
		return spell;
	}

	@Override
	public void dispose() {
		// Removes this handler from both the app and the context event managers it was registered
		// with in the constructor.
		resetSpell();
		App.inst().getEventManager().removeHandler(this);
		ctx.getEventManager().removeHandler(this);
	}
}

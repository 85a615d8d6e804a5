/*
 * Turns gameplay events into rewards. Combos, egg juggling, danger skirts, and platform and trap
 * brakes add score scaled by the session score multiplier. Money bag juggling adds coins scaled by
 * the coin multiplier. Each reward posts a floating notification. Tutorial sessions give no reward
 * and only show a score notification. Game state changes start and stop a nested
 * HeightBonusController, which update polls each frame to pay coins as the hero climbs.
 */
package com.soldatix.magnetter.gamescreen.controllers;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.data.GameDataProvider;
import com.soldatix.magnetter.data.progress.ProgressBonuses;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.Sounds;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.events.CoinComboInfo;
import com.soldatix.magnetter.gamescreen.events.DangerSkirtInfo;
import com.soldatix.magnetter.gamescreen.events.EggJugglingInfo;
import com.soldatix.magnetter.gamescreen.events.GameStateChangedInfo;
import com.soldatix.magnetter.gamescreen.events.MoneyBagJugglingInfo;
import com.soldatix.magnetter.gamescreen.events.PlatformBrakeRewardInfo;
import com.soldatix.magnetter.gamescreen.events.TrapBrakeRewardInfo;
import com.soldatix.magnetter.gamescreen.ui.ascnotifications.PostAscNotifInfo;

public class RewardController extends BaseController implements EventHandler {

    /**
     * Cap on the coin combo base reward, applied before the score multiplier.
     */
    private static final int MAX_COIN_COMBO_REWARD = 15;
    /**
     * Bounds of the random base score for a danger skirt.
     */
    private static final float MIN_DANGER_SKIRT_REWARD = 30;
    private static final float MAX_DANGER_SKIRT_REWARD = 35;

    private HeightBonusController heightBonusController;

    public RewardController(GameContext ctx) {
        super(ctx);
        // Handlers are registered in the constructor, so events are handled from construction
        // onward, not only after the engine attaches this system.
        ctx.getEventManager().addHandler(
                this,
                CoinComboInfo.class,
                EggJugglingInfo.class,
                MoneyBagJugglingInfo.class,
                DangerSkirtInfo.class,
                PlatformBrakeRewardInfo.class,
                TrapBrakeRewardInfo.class,
                GameStateChangedInfo.class
        );
        // Processing is on so that update polls the height bonus every frame.
        setProcessing(true);

        heightBonusController = new HeightBonusController(ctx);
    }

    @Override
    public void update(float delta) {
        super.update(delta);
        heightBonusController.update();
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        // State changes are handled before the tutorial check, so the height bonus is started and
        // reset in tutorial sessions too.
        if (info instanceof GameStateChangedInfo) {
            handleGameStateChanged((GameStateChangedInfo) info);
            return;
        }

        if (ctx.getSessionData().isTutorial()) {
            showTutorStar(info);
            return;
        }

        // Handled separately: it rewards coins, not score
        if (info instanceof MoneyBagJugglingInfo) {
            handleMoneyBagJuggling(((MoneyBagJugglingInfo) info));
            return;
        }

        int reward = 0;
        if (info instanceof CoinComboInfo) {
            reward = handleCoinCombo(((CoinComboInfo) info));
        } else if (info instanceof EggJugglingInfo) {
            reward = handleEggJuggling(((EggJugglingInfo) info));
        } else if (info instanceof DangerSkirtInfo) {
            reward = handleDangerSkirt();
        } else if (info instanceof PlatformBrakeRewardInfo) {
            reward = handlePlatformBrake((PlatformBrakeRewardInfo) info);
        } else if (info instanceof TrapBrakeRewardInfo) {
            reward = handleTrapBrake((TrapBrakeRewardInfo) info);
        }

        // An unmatched event type leaves the reward at 0.
        ctx.getSystems().scoreSystem.addScore(reward);
    }

	private void handleGameStateChanged(GameStateChangedInfo info) {
		// PLAY reads the hero's position to start the bonus, DEATH stops it, and other states are
		// ignored.
		switch (info.newState) {
			case PLAY:
				heightBonusController.init();
				break;

			case DEATH:
				heightBonusController.reset();
				break;
		}
	}

    private void showTutorStar(EventInfo info) {
        // Coin combos show nothing in the tutorial. Egg and platform-brake notices are placed at
        // the item; danger skirts get no position.
        if (info instanceof CoinComboInfo) return;

        PostAscNotifInfo notifInfo = PostAscNotifInfo.build()
                .setMessage("{notif_score}")
                .setSound(Sounds.NOTIF_COMMON);

        if (info instanceof EggJugglingInfo) {
            SpatialComponent sp = Mappers.SPATIAL.get(((EggJugglingInfo) info).item);
            notifInfo.setPosition(sp.x, sp.y);
        } else if (info instanceof PlatformBrakeRewardInfo) {
            notifInfo.setPosition(((PlatformBrakeRewardInfo) info).pos);
        }
        notifInfo.dispatch(ctx);
    }

    private int handlePlatformBrake(PlatformBrakeRewardInfo info) {
        // The score is truncated after scaling; e.g. a random 3.6 with multiplier 1.5 gives 5.
        int reward = (int) (MathUtils.random(2f, 5f) * getScoreMultiplier());

        PostAscNotifInfo.build()
                .setMessage(reward + "{notif_score}")
                .setPosition(info.pos)
                .dispatch(ctx);

        return reward;
    }

    private int handleTrapBrake(TrapBrakeRewardInfo info) {
        int reward = (int) (MathUtils.random(4f, 8f) * getScoreMultiplier());

        PostAscNotifInfo.build()
                .setMessage(reward + "{notif_score}")
                .setPosition(info.x, info.y)
                .dispatch(ctx);

        return reward;
    }

    private int handleEggJuggling(EggJugglingInfo info) {
        ProgressBonuses progressBonuses = getProgressBonuses();

        // Each extra hit doubles the reward; e.g. base 10, hitAmount 3 and multiplier 1.2 give 10
        // × 4 × 1.2 = 48.
        int reward = (int) (MathUtils.random(progressBonuses.minBaseEggReward, progressBonuses.maxBaseEggReward) * Math.pow(2, (info.hitAmount - 1)) * getScoreMultiplier());
        SpatialComponent sp = Mappers.SPATIAL.get(info.item);
        PostAscNotifInfo.build()
                .setMessage(reward + "{notif_score}")
                .setPosition(sp.x, sp.y)
                .setSound(Sounds.NOTIF_COMMON)
                .dispatch(ctx);
        return reward;
    }

    private void handleMoneyBagJuggling(MoneyBagJugglingInfo info) {
        ProgressBonuses progressBonuses = getProgressBonuses();
        // Base coins amount
        float rawCoins = MathUtils.random(progressBonuses.minBaseMoneyBagReward, progressBonuses.maxBaseMoneyBagReward);
        // Every next successful hit gives additional 50% of coins: base + base * 0.5 * (hit - 1)
        rawCoins *= (0.5f * (info.hitAmount - 1f) + 1f);
        // Finally multiply it by multiplier
        float coins = rawCoins * ctx.getSessionData().getCoinMultiplier();

        SpatialComponent sp = Mappers.SPATIAL.get(info.item);
        PostAscNotifInfo.build()
                .setMessage((int) coins + "{notif_coin}")
                .setPosition(sp.x, sp.y)
                .setSound(Sounds.BONUS_COINS)
                .dispatch(ctx);

        // The notice shows the truncated int, but the full float amount is added to gold.
        ctx.getSessionData().loot.addGold(coins);
    }

    private int handleCoinCombo(CoinComboInfo info) {
        int coinComboCutoff = ctx.getDataProvider().getProgressBonuses().coinComboCutoff;
        int coinComboInterval = ctx.getDataProvider().getProgressBonuses().coinComboInterval;

        // Integer steps above the cutoff; e.g. cutoff 5, interval 4, comboStack 13 gives (8 × 2) /
        // 4 + 5 = 9, capped at 15, then scaled and truncated.
        int reward = (int) (Math.min((info.comboStack - coinComboCutoff) * 2 / coinComboInterval + 5, MAX_COIN_COMBO_REWARD) * getScoreMultiplier());
        PostAscNotifInfo.build()
                .setMessage(reward + "{notif_score}")
                .setSound(Sounds.NOTIF_COMMON)
                .dispatch(ctx);
        return reward;
    }

    private int handleDangerSkirt() {
        int reward = (int) (MathUtils.random(MIN_DANGER_SKIRT_REWARD, MAX_DANGER_SKIRT_REWARD) * getScoreMultiplier());
        PostAscNotifInfo.build()
                .setMessage(reward + "{notif_score}")
                .setSound(Sounds.NOTIF_COMMON)
                .dispatch(ctx);
        return reward;
    }

    private float getScoreMultiplier() {
        return ctx.getSessionData().getScoreMultiplier();
    }

    private ProgressBonuses getProgressBonuses() {
        return ctx.getDataProvider().getProgressBonuses();
    }

    /**
     * Pays coins each time the hero's y rises more than bonusHeightInterval above the height of
     * the last payout; each payout grows by bonusStep. init must run before update can pay,
     * because update reads the hero's SpatialComponent through sp.
     */
    private static class HeightBonusController {
		private final GameContext ctx;

		private SpatialComponent sp;
		private boolean isActive;
		private float bonusHeightInterval;
		private float bonusBase;
		private float bonusStep;
        private float lastBonusHeight;
        /**
         * Count of payouts since the last reset; it drives the growing amount.
         */
        private int bonusCounter = 0;

		public HeightBonusController(GameContext ctx) {
			this.ctx = ctx;
		}

		public void init() {
			this.sp = Mappers.SPATIAL.get(ctx.getHero());
			final GameDataProvider dp = ctx.getDataProvider();
			isActive = dp.getProgressBonuses().hasHeightCoinBonus;
            // The baseline is the hero's height when play starts, so the first payout needs a
            // climb of a full interval.
            lastBonusHeight = sp.y;

			if (isActive) {
				resolveStats(dp.getProgressBonuses().heightCoinBonusLevel);
			}
		}

		private void resolveStats(int level) {
			// Level 0 pays 10, 15, 20 and so on every 75 units; level 1 pays 15, 25, 35 and so on
			// every 50 units.
			if (level == 0) {
				bonusHeightInterval = 75;
				bonusBase = 10;
				bonusStep = 5;
			} else if (level == 1) {
				bonusHeightInterval = 50;
				bonusBase = 15;
				bonusStep = 10;
			}
		}

		public void update() {
			if (isActive) {
				// Measured from the last payout height, so a climb of several intervals in one
				// frame pays once.
				if (sp.y - lastBonusHeight > bonusHeightInterval) {
				    // E.g. level 0, third payout (bonusCounter 2), coin multiplier 1.5: (10 + 2 ×
				    // 5) × 1.5 = 30 coins.
				    final int coins = (int)((bonusBase + bonusCounter * bonusStep) * ctx.getSessionData().getCoinMultiplier());

				    ctx.getSessionData().loot.addGold(coins);
					PostAscNotifInfo.build()
							.setMessage("[LIGHT_GOLD]" + I18n.get("ntf_height_bonus") + "[] " + coins + "{notif_coin}")
							.setDirection(0f)
							.setSound(Sounds.NOTIF_HEIGHT_COIN_BONUS)
							.dispatch(ctx);

					bonusCounter++;
					// After a drop, the hero must climb back above this height plus the interval
					// before the next payout.
					lastBonusHeight = sp.y;
				}
			}
		}

		/**
		 * Turns update into a no-op until the next init, and restarts the payouts at their base
		 * amount.
		 */
		public void reset() {
			sp = null;
			isActive = false;
			bonusCounter = 0;
		}
	}
}

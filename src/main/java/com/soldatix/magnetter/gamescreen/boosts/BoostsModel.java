/*
 * Keeps the state of the three boosts for a game session, loading it from local storage at
 * creation and writing it back after each change. Activation and deactivation arrive as
 * BoostStateChangedInfo events and charge or refund gold unless the boost carries a flag. Prices
 * reset to 100 at most once per 24 hours, and one random boost is then made free. Each boost used
 * in a run either loses a flag or costs 100 more next time. Price changes are announced with
 * BoostPriceChangedInfo, and dispose unregisters the event handler.
 */
package com.soldatix.magnetter.gamescreen.boosts;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.TimeUtils;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.data.GameComplexity;
import com.soldatix.magnetter.data.LocalGameDataStorage;
import com.soldatix.magnetter.events.GameDataRefreshedInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.events.BoostPriceChangedInfo;
import com.soldatix.magnetter.gamescreen.events.BoostStateChangedInfo;
import com.soldatix.magnetter.gamescreen.events.SwitchBoostStateInfo;

import java.util.HashMap;
import java.util.Map;

public class BoostsModel implements EventHandler {
    private static final String TAG = "BoostsModel";

    /**
     * 24 hours in milliseconds: 86,400,000.
     */
    private static final long RESET_INTERVAL = 1000l * 60l * 60l * 24l;
    private static final int DEFAULT_PRICE = 100;
    private static final int PRICE_STEP = 100;

    private final Array<BoostInfo> boosts = new Array<>();
    private final Map<BoostType, BoostInfo> index = new HashMap<>();

    private final GameContext ctx;

    public BoostsModel(GameContext ctx) {
        this.ctx = ctx;

        addBoost(BoostType.BURST);
        addBoost(BoostType.RATES);
        addBoost(BoostType.ANKH);

        // Listeners are set before saved state is loaded, so restoring an active RATES boost
        // already applies its multipliers.
        initListeners();
        init();

        ctx.getEventManager().addHandler(this,
                GameDataRefreshedInfo.class,
                BoostStateChangedInfo.class
        );
    }

    private void initListeners() {
        getInfo(BoostType.RATES).setListener(new BoostInfo.Listener() {
            @Override
            public void onStateChanged(boolean active) {
                // Activation adds 1 to the coin multiplier and 1.5 to the base score multiplier.
                // Deactivation adds the negatives, undoing exactly those amounts.
                float coinMul = 1f;
                float scoreMul = 1.5f;
                if (!active) {
                    coinMul *= -1f;
                    scoreMul  *= -1f;
                }
                ctx.getSessionData().addCoinMultiplier(coinMul);
                ctx.getSessionData().addBaseScoreMultiplier(scoreMul);
            }
        });
    }

    private void init() {
        Array<BoostJsonInfo> savedBoosts = LocalGameDataStorage.getBoosts();
        for (BoostJsonInfo savedBoost : savedBoosts) {
            // An unknown saved key throws and stops the load.
            BoostType boostType = BoostType.fromKey(savedBoost.type);
            BoostInfo boost = getInfo(boostType);
            boost.setPrice(savedBoost.price);
            // The state is restored directly rather than through an event, so no gold is charged
            // again.
            if (savedBoost.active) {
                boost.setActive(true);
            }
            if (savedBoost.flags != null) {
                boost.setFlags(savedBoost.flags);
            }

            BoostPriceChangedInfo.dispatch(ctx, boostType, boost.getPrice());
        }
    }

    private void addBoost(BoostType type) {
        BoostInfo boostInfo = new BoostInfo(type);
        boosts.add(boostInfo);
        index.put(type, boostInfo);
    }

    public boolean isAvailable(){
        // Boosts are unavailable only on EASY complexity.
        return ctx.getDataProvider().getProgressBonuses().gameComplexity != GameComplexity.EASY;
    }

    public Array<BoostInfo> getBoosts() {
        return boosts;
    }

    public BoostInfo getInfo(BoostType type) {
        return index.get(type);
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof GameDataRefreshedInfo) {
            gameDataRefreshed();

        } else if (info instanceof BoostStateChangedInfo) {
            handleBoostStateChanged((BoostStateChangedInfo) info);
        }
    }

    private void handleBoostStateChanged(BoostStateChangedInfo info) {
        BoostInfo boost = getInfo(info.getType());
        // An event that repeats the current state is treated as an error. This keeps gold charges
        // and the RATES multipliers in step with the active flag.
        if (info.isActivated() == boost.isActive()) {
            throw new IllegalStateException("Invalid state");
        }

        boost.setActive(info.isActivated());
        // Flagged boosts cost nothing, so they are neither charged nor refunded.
        if (!boost.isFree()) {
            if (boost.isActive()) {
                App.inst().getDataProvider().subGold(boost.getPrice());
            } else {
                App.inst().getDataProvider().addGold(boost.getPrice());
            }
        }


        saveState();
    }

    public void refreshPrices() {
        long currentTime = TimeUtils.millis();
        long lastResetTime = LocalGameDataStorage.getLastBoostsResetTime();
        // A negative stored time counts as never reset. Example: a last reset at 1,000 and a
        // current time of 86,401,000 differ by exactly the interval, so prices reset.
        if (lastResetTime < 0 || (currentTime - lastResetTime) >= RESET_INTERVAL) {
            resetPrices();
            LocalGameDataStorage.setLastBoostsResetTime(currentTime);
        }
    }

    public void debugResetPrices() {
        resetPrices();
    }

    /**
     * Every default-price step runs first and strips old free flags. Only then does one random
     * boost get a new free flag, and listeners receive all three prices afterwards.
     */
    private void resetPrices() {
        setDefaultPrice(BoostType.BURST);
        setDefaultPrice(BoostType.RATES);
        setDefaultPrice(BoostType.ANKH);

        BoostInfo randomBoost = boosts.random();
        addFlag(randomBoost, BoostInfo.FLAG_FREE );

        for (BoostInfo boost : boosts) {
            BoostPriceChangedInfo.dispatch(ctx, boost.getType(), boost.getPrice());
        }

        saveState();
    }

    private void addFlag(BoostInfo info, String flag) {
        // A paid, active boost is refunded and switched off first. Once flagged it would count as
        // free, and a later deactivation would return nothing.
        if (info.isActive() && !info.isFree()) {
            App.inst().getDataProvider().addGold(info.getPrice());
            info.setActive(false);
        }
        info.addFlag(flag);
    }

    private void setDefaultPrice(BoostType type) {
        BoostInfo info = getInfo(type);
        // Example: an active boost with no flags priced 300 is refunded 300 and switched off. At
        // 100 it stays active, since its charge equals the new price.
        if (info.isActive() && !info.isFree() && info.getPrice() != DEFAULT_PRICE) {
            App.inst().getDataProvider().addGold(info.getPrice());
            info.setActive(false);
        }
        // A boost made free by the free flag alone would turn paid while active, and a later
        // deactivation would refund gold that was never charged.
        if (info.isActive() && info.isFree() && !info.getFlags().contains(BoostInfo.FLAG_REWARD, false)) {
            info.setActive(false);
        }
        info.removeFlag(BoostInfo.FLAG_FREE );
        info.setPrice(DEFAULT_PRICE);
    }

    public void consumeBoosts() {
        boolean activeBoostExist = false;
        for (BoostInfo boost : boosts) {
            if (boost.isActive()) {
                // The listener is skipped here, and SwitchBoostStateInfo is dispatched instead for
                // each boost that was active.
                boost.setActive(false, false);
                SwitchBoostStateInfo.dispatch(ctx, boost.getType());
                activeBoostExist = true;

                // A free boost spends one flag, free before reward. A paid one rises by 100, so a
                // price of 100 becomes 200.
                if (boost.isFree()) {
                    Array<String> flags = boost.getFlags();
                    if (flags.contains(BoostInfo.FLAG_FREE, false)) {
                        flags.removeValue(BoostInfo.FLAG_FREE, false);
                    } else if (flags.contains(BoostInfo.FLAG_REWARD, false)) {
                        flags.removeValue(BoostInfo.FLAG_REWARD, false);
                    } else {
                        // A free boost whose flags include neither known value is rejected here.
                        throw new IllegalStateException("Flags are invalid: " + flags);
                    }
                } else {
                    boost.setPrice(boost.getPrice() + PRICE_STEP);
                }
                BoostPriceChangedInfo.dispatch(ctx, boost.getType(), boost.getPrice());
            }
        }
        if (activeBoostExist) saveState();
    }

    public void gameDataRefreshed() {
        // When boosts become unavailable, active ones are switched off and paid ones refunded.
        // State is saved even if no boost was active.
        if (!isAvailable()) {
            for (BoostInfo boost : boosts) {
                if (boost.isActive()) {
                    if (!boost.isFree()) {
                        App.inst().getDataProvider().addGold(boost.getPrice());
                    }
                    boost.setActive(false);
                }
            }
            saveState();
        }
    }

    private void saveState() {
        LocalGameDataStorage.writeBoosts(boosts);
        App.inst().saveGameStateLocal();
    }

    public void dispose() {
        ctx.getEventManager().removeHandler(this);
    }

    /**
     * True when no boost lacks the flag.
     */
    public boolean isEveryBoostHasFlag(String flag) {
        for (BoostInfo boost : boosts) {
            if (!boost.getFlags().contains(flag, false)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reusable buffer for addFlagToRandomBoost. It is cleared after each pick and is already empty
     * on the early return.
     */
    private final Array<BoostInfo> tmp = new Array<>();

    /**
     * Picks at random among boosts that lack the flag, so no boost gets it twice. When every boost
     * already has the flag, it only logs.
     */
    public void addFlagToRandomBoost(String flag) {
        for (BoostInfo boost : boosts) {
            if (!boost.getFlags().contains(flag, false)) {
                tmp.add(boost);
            }
        }
        if (tmp.size == 0) {
            Gdx.app.error(TAG, "Every boost has that flag: " + flag);
            return;
        }

        BoostInfo random = tmp.random();
        addFlag(random, flag);
        tmp.clear();

        BoostPriceChangedInfo.dispatch(ctx, random.getType(), random.getPrice());
        saveState();
    }
}

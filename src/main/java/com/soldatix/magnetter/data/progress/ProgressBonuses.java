/*
 * Holds the gameplay bonus values that follow from the progress tree. A call to refresh resets
 * every field to its baseline and walks the given ProgressModel row by row. For each item in the
 * OWN state, it runs the BonusApplier registered under that item's key, and the applier changes
 * this object's public fields. It then dispatches ProgressBonusesUpdatedInfo. Because reset always
 * runs first, each refresh rebuilds the values from scratch rather than stacking them on the
 * previous result.
 */
package com.soldatix.magnetter.data.progress;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.data.GameComplexity;
import com.soldatix.magnetter.events.model.ProgressBonusesUpdatedInfo;

import java.util.HashMap;
import java.util.Map;

public class ProgressBonuses{

    /**
     * Callback that changes fields of the ProgressBonuses it is given; applyBonus picks one per
     * owned item key.
     */
    public interface BonusApplier {
        void apply(ProgressBonuses bonuses);
    }

    public static final String TAG = ProgressBonuses.class.getSimpleName();

    /**
     * Keyed by progress item key. The constructor passes it to ProgressBonusAppliers.fill, and
     * nothing else in the class writes to it.
     */
    private final Map<String, BonusApplier> appliers = new HashMap<>();

    public GameComplexity gameComplexity;

    public boolean hasDynamiteBarrels;
    public boolean hasRareChests;
    public boolean hasRandomMode;
    public boolean hasMoneyBags;
    public boolean hasAnkhInChests;
    public boolean hasBoostsInChests;
    public boolean hasCoinGenerationUpgrade;
    public boolean hasRechargerInChests;
    public boolean hasPiggyBank;
    public boolean hasScoreStar;

    public boolean hasHeightCoinBonus;
    /** Level of the height coin bonus */
    public int heightCoinBonusLevel;

    /** Multiplier for the initial score */
    public float initialScoreMultiplier;
    /** Multiplier for the initial coins */
    public float initialCoinMultiplier;

    /** A chance to spawn a battery among coins */
    public float batteryInCoinsChance;
    /** A chance to spawn a battery in the level */
    public float batteryInLevelChance;
    /** A chance to spawn a piggy bank */
    public float piggyBankChance;

    public int jugglingEggBounces;
    public int moneyBagBounces;

    public int minBaseEggReward;
    public int maxBaseEggReward;

    public int minBaseMoneyBagReward;
    public int maxBaseMoneyBagReward;

    public float reloadOnCastChance;
    public float explosionOnChestOpeningChance;

    public float resurrectionChance;

    public float chestRewardsMultiplier;

    public int coinComboInterval;
    public int coinComboCutoff;

    public int batteryInCoinsMinOffset;
    public int batteryInLevelMinOffset;
    public int piggyBankInLevelMinOffset;

    public int rachBurstEnergyDecrease;
    public float rachBurstDurationBonus;

    public int rufeldCrushEnergyDecrease;
    public float rufeldCrushDurationBonus;

    public int gvidoDemolitionEnergyDecrease;
    public float gvidoDemolitionRadiusBonus;

    public int spargyDashEnergyDecrease;
    public boolean spargyDashHasChestForce;

    public int ampLightEnergyDecrease;
    public int ampLightShotBonus;

    public int itniaMusifyEnergyDecrease;
    public boolean intniaMusifyHasRockPower;

    public int catTwistEnergyDecrease;
    public boolean catTwistHasGravityUpgrade;

    public ProgressBonuses() {
        ProgressBonusAppliers.fill(appliers);
    }

    /**
     * Baseline that appliers start from. Any field left out here keeps its value from the last
     * refresh, so an applier that adds to it would count the same bonus twice.
     */
    public void reset() {
        gameComplexity = GameComplexity.EASY;

        hasDynamiteBarrels = false;
        hasRareChests = false;
        hasRandomMode = false;
        hasMoneyBags = false;
        hasAnkhInChests = false;
        hasBoostsInChests = false;
        hasCoinGenerationUpgrade = false;
        hasRechargerInChests = false;
        hasPiggyBank = false;
        hasScoreStar = false;

        hasHeightCoinBonus = false;
        heightCoinBonusLevel = 0;

        initialScoreMultiplier = 1f;
        initialCoinMultiplier = 1f;

        batteryInCoinsChance = 0.015f;
        batteryInLevelChance = 0.1f;
        piggyBankChance = 0.1f;

        jugglingEggBounces = 1;
        moneyBagBounces = 2;

        minBaseEggReward = 8;
        maxBaseEggReward = 10;

        minBaseMoneyBagReward = 13;
        maxBaseMoneyBagReward = 18;

        reloadOnCastChance = 0;
        explosionOnChestOpeningChance = 0;

        // Unlike the other chances, which start at 0, this one starts at -1.
        resurrectionChance = -1;

        chestRewardsMultiplier = 1;

        coinComboInterval = 5;
        coinComboCutoff = 15;

        batteryInCoinsMinOffset = 10;
        batteryInLevelMinOffset = 4;
        piggyBankInLevelMinOffset = 7;

        rachBurstEnergyDecrease = 0;
        rachBurstDurationBonus = 0;

        rufeldCrushEnergyDecrease = 0;
        rufeldCrushDurationBonus = 0;

        gvidoDemolitionEnergyDecrease = 0;
        gvidoDemolitionRadiusBonus = 0;

        spargyDashEnergyDecrease = 0;
        spargyDashHasChestForce = false;

        ampLightEnergyDecrease = 0;
        ampLightShotBonus = 0;

        itniaMusifyEnergyDecrease = 0;
        intniaMusifyHasRockPower = false;

        catTwistEnergyDecrease = 0;
        catTwistHasGravityUpgrade = false;
    }

    /**
     * Order matters: reset must run before fill so appliers modify defaults rather than earlier
     * results, and listeners of the dispatched event see the finished values.
     */
    public void refresh(ProgressModel progressModel) {
        reset();
        fill(progressModel);

        ProgressBonusesUpdatedInfo.dispatch();
    }

    /**
     * Appliers run in row order, then column order. An applier that reads a field another applier
     * writes depends on that order. AVAILABLE and CLOSED items add nothing.
     */
    private void fill(ProgressModel progressModel) {
        Array<ProgressModel.Row> rows = progressModel.getRows();
        for (int i = 0; i < rows.size; i++) {
            ProgressModel.Row row = rows.get(i);
            for (int j = 0; j < row.items.size; j++) {
                ProgressModel.Item item = row.items.get(j);
                if (item.state == ProgressModel.Item.State.OWN) {
                    applyBonus(item);
                }
            }
        }
    }

    /**
     * A missing applier, or a null key, is logged and skipped, so the remaining owned items still
     * apply their bonuses.
     */
    private void applyBonus(ProgressModel.Item item) {
        BonusApplier applier = appliers.get(item.key);

        if (applier == null) {
            Gdx.app.error(TAG, "Missing progress bonus applier for key: " + item.key);
        } else {
            applier.apply(this);
        }
    }
}

/*
 * Maps each progress item key to a callback that changes one ProgressBonuses object. Keys ending
 * in 0 and 1 are two tiers of one upgrade. Callbacks that add or multiply stack when several are
 * applied to the same object. Callbacks that assign give the same result however often they run,
 * and where two assign the same field, the one applied last wins.
 */
package com.soldatix.magnetter.data.progress;

import com.soldatix.magnetter.data.GameComplexity;

import java.util.Map;

public class ProgressBonusAppliers {
    /**
     * put replaces any earlier applier under the same key, and each key string must match the key
     * the applier is looked up by.
     */
    public static void fill(Map<String, ProgressBonuses.BonusApplier> appliers) {
        appliers.put("dynamite_barrel0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.hasDynamiteBarrels = true;
        }});
        appliers.put("iron_chest0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.hasRareChests = true;
        }});
        appliers.put("score_mul_add0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            // score_mul_add0 and score_mul_add1 each add 0.5, so owning both raises the starting
            // multiplier by 1.0. The game complexity items below add to the same field.
            bonuses.initialScoreMultiplier += 0.5f;
        }});
        appliers.put("score_mul_add1", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.initialScoreMultiplier += 0.5f;
        }});
        appliers.put("jugg_egg_bounce0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            // Each tier adds one egg bounce, so both tiers give two more.
            bonuses.jugglingEggBounces++;
        }});
        appliers.put("jugg_egg_bounce1", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.jugglingEggBounces++;
        }});
        appliers.put("jugg_egg_base_bonus0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            // Both ends move by 10, so the reward range keeps its width; a range of 5 to 15 would
            // become 15 to 25.
            bonuses.minBaseEggReward += 10;
            bonuses.maxBaseEggReward += 10;
        }});
        appliers.put("money_bag0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.hasMoneyBags = true;
        }});
        appliers.put("money_bag_bounce0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.moneyBagBounces++;
        }});
        appliers.put("money_bag_base_bonus0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            // The maximum rises by 2 more than the minimum, so the range also widens; 10 to 20
            // would become 17 to 29.
            bonuses.minBaseMoneyBagReward += 7;
            bonuses.maxBaseMoneyBagReward += 9;
        }});
        appliers.put("height_coin_bonus0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            // Tier 0 enables the height coin bonus and tier 1 raises its level by one.
            bonuses.hasHeightCoinBonus = true;
        }});
        appliers.put("height_coin_bonus1", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.heightCoinBonusLevel++;
        }});
        appliers.put("piggy_bank0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.hasPiggyBank = true;
        }});
        appliers.put("piggy_bank_generation0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            // The chance is added to, but the minimum offset is assigned, so a repeated
            // application raises only the chance.
            bonuses.piggyBankChance += 0.05f;
            bonuses.piggyBankInLevelMinOffset = 5;
        }});
        appliers.put("score_star0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.hasScoreStar = true;
        }});
        appliers.put("ankh_in_chests0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.hasAnkhInChests = true;
        }});
        appliers.put("chest_boosts0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.hasBoostsInChests = true;
        }});
        appliers.put("recharger_in_chests0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.hasRechargerInChests = true;
        }});
        appliers.put("batteries_chance0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            // Both chances stack with repeats, while both minimum offsets are assigned. The level
            // chance is added as a double literal, which += converts to the field's type if
            // needed.
            bonuses.batteryInCoinsChance += 0.0075f;
            bonuses.batteryInLevelChance += 0.05;
            bonuses.batteryInCoinsMinOffset = 8;
            bonuses.batteryInLevelMinOffset = 2;
        }});
        appliers.put("reload_on_cast_chance0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.reloadOnCastChance += 0.05f;
        }});
        appliers.put("resurrection_chance0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            // Assigned rather than added, so the resurrection chance stays 0.05 however many times
            // this runs.
            bonuses.resurrectionChance = 0.05f;
        }});
        appliers.put("explosion_on_chest_opening_chance0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.explosionOnChestOpeningChance += 0.05f;
        }});
        appliers.put("chest_rewards_mul0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            // The two tiers multiply: both give 1.5 × 1.5 = 2.25 times the starting multiplier.
            bonuses.chestRewardsMultiplier *= 1.5f;
        }});
        appliers.put("chest_rewards_mul1", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.chestRewardsMultiplier *= 1.5f;
        }});
        appliers.put("coins_generation0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.hasCoinGenerationUpgrade = true;
        }});
        appliers.put("coin_combo0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            // Fixed values replace the defaults instead of adding to them.
            bonuses.coinComboInterval = 4;
            bonuses.coinComboCutoff = 13;
        }});
        appliers.put("game_complexity0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            // Each complexity tier assigns the mode and adds to the score multiplier. With both
            // applied, the mode set last wins, while the increments add up to 1.5.
            bonuses.gameComplexity = GameComplexity.MEDIUM;
            bonuses.initialScoreMultiplier += 0.5f;
        }});
        appliers.put("game_complexity1", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.gameComplexity = GameComplexity.HARD;
            bonuses.initialScoreMultiplier += 1f;
        }});
        appliers.put("random_mode0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.hasRandomMode = true;
        }});
        // Each spell tier changes one hero spell: it adds to a duration, radius or shot count,
        // counts an energy decrease, or sets a flag.
        appliers.put("spell_rach0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.rachBurstDurationBonus += 1f;
        }});
        appliers.put("spell_rach1", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.rachBurstEnergyDecrease++;
        }});
        appliers.put("spell_rufeld0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.rufeldCrushDurationBonus += 1f;
        }});
        appliers.put("spell_rufeld1", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.rufeldCrushEnergyDecrease++;
        }});
        appliers.put("spell_gvido0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.gvidoDemolitionRadiusBonus += 1f;
        }});
        appliers.put("spell_gvido1", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.gvidoDemolitionEnergyDecrease++;
        }});
        appliers.put("spell_spargy0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.spargyDashEnergyDecrease++;
        }});
        appliers.put("spell_spargy1", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.spargyDashHasChestForce = true;
        }});
        appliers.put("spell_amp0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.ampLightEnergyDecrease++;
        }});
        appliers.put("spell_amp1", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.ampLightShotBonus += 2;
        }});
        appliers.put("spell_itnia0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.intniaMusifyHasRockPower = true;
        }});
        appliers.put("spell_itnia1", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.itniaMusifyEnergyDecrease++;
        }});
        appliers.put("spell_cosmocat0", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.catTwistEnergyDecrease++;
        }});
        appliers.put("spell_cosmocat1", new ProgressBonuses.BonusApplier() { @Override public void apply(ProgressBonuses bonuses) {
            bonuses.catTwistHasGravityUpgrade = true;
        }});
    }
}

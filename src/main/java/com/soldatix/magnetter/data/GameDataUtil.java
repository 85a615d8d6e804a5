/*
 * Static helpers that derive values from provider state: overall hero progress, plus score and
 * coin multipliers where random mode adds a fixed bonus to the progress-based base.
 */
package com.soldatix.magnetter.data;

import java.util.Collection;

public class GameDataUtil {

    private static final float RANDOM_MODE_SCORE_MUL = 0.5f;
    private static final float RANDOM_MODE_COIN_MUL = 0.2f;

    public static float getHeroProgress(GameDataProvider gdp) {
        int heroesAmount = 0;
        float spellLevelsSum = 0;

        Collection<HeroInfo> heroesInfo = gdp.getHeroesInfo();
        for (HeroInfo heroInfo : heroesInfo) {
            heroesAmount++;
            if (heroInfo.getHeroState() == HeroInfo.HeroState.OPENED) {
                spellLevelsSum += heroInfo.getSpellInfo().getLevel();
            }
        }

        // Sums spell levels of opened heroes only, scaled against three per hero over all heroes
        // and offset by one; e.g. 4 heroes whose opened levels sum to 6 give (6 - 1) / (12 - 1) ≈
        // 0.45.
        return (spellLevelsSum - 1) / (heroesAmount * 3 - 1);
    }

    public static float getScoreMultiplier(GameDataProvider gdp) {
        float mul = gdp.getProgressBonuses().initialScoreMultiplier;
        if (gdp.isRandomMode()) {
            // Random mode adds 0.5 to the score multiplier here and 0.2 to the coin multiplier
            // below.
            mul += RANDOM_MODE_SCORE_MUL;
        }
        return mul;
    }

    public static float getCoinMultiplier(GameDataProvider gdp) {
        float mul = gdp.getProgressBonuses().initialCoinMultiplier;
        if (gdp.isRandomMode()) {
            mul += RANDOM_MODE_COIN_MUL;
        }
        return mul;
    }

}

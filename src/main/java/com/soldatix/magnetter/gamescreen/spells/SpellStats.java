/*
 * Holds a fixed table of per-level spell parameters and hands out per-call copies adjusted by the
 * player's progress bonuses. A static block fills one three-entry list per SpellType, where index
 * 0 is level 1. getStats looks up the entry and copies it, so the shared table is never altered.
 * It then subtracts the energy cost and adds duration, radius or shot bonuses depending on the
 * spell type. The spell implementations call getStats from their constructors to set their max
 * charge and their own timings.
 */
package com.soldatix.magnetter.gamescreen.spells;

import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.progress.ProgressBonuses;

import java.util.HashMap;
import java.util.Map;

public class SpellStats {
    /**
     * Keyed by spell type, and each value holds exactly three Stats, with level 1 at index 0. All
     * seven SpellType constants are registered below, so a lookup by any non-null type finds an
     * entry.
     */
    private static final Map<SpellType, Array<Stats>> statsStorage = new HashMap<SpellType, Array<Stats>>();

    static{
        addStats(
                SpellType.CRUSH,
                new Stats().energy(3).duration(2).helmet(1),
                new Stats().energy(3).duration(3).helmet(1),
                new Stats().energy(3).duration(4).helmet(2)
        );
        addStats(
                SpellType.DEMOLITION,
                new Stats().energy(4).demolitionRadiusLevel(1),
                new Stats().energy(4).demolitionRadiusLevel(2),
                new Stats().energy(4).demolitionRadiusLevel(3)
        );
        addStats(
                SpellType.DASH,
                new Stats().energy(2).textKey("her_distance_short"),
                new Stats().energy(2).textKey("her_distance_average"),
                new Stats().energy(2).textKey("her_distance_long")
        );
        addStats(
                SpellType.LIGHTNING,
                new Stats().energy(4).duration(5).lightning(2).textKey("her_range_short"),
                new Stats().energy(4).duration(6).lightning(3).textKey("her_range_average"),
                new Stats().energy(4).duration(7).lightning(4).textKey("her_range_long")
        );
        addStats(
                SpellType.BURST,
                new Stats().energy(4).duration(3).textKey("her_acceleration_small"),
                new Stats().energy(4).duration(4).textKey("her_acceleration_medium"),
                new Stats().energy(4).duration(5).textKey("her_acceleration_high")
        );
        // MUSIFY keeps energy and duration the same at every level; only coinRate and scoreRate
        // rise, from 0.5 to 1.
        addStats(
                SpellType.MUSIFY,
                new Stats().energy(4).duration(5).coinRate(0.5f).scoreRate(0.5f),
                new Stats().energy(4).duration(5).coinRate(0.75f).scoreRate(0.75f),
                new Stats().energy(4).duration(5).coinRate(1f).scoreRate(1f)
        );
        addStats(
                SpellType.TWIST,
                new Stats().energy(3).textKey("her_range_short"),
                new Stats().energy(3).textKey("her_range_average"),
                new Stats().energy(3).textKey("her_range_long")
        );
    }

    /**
     * Takes exactly three entries, so every spell has levels 1 to 3 and no more; a second call for
     * the same type would replace the earlier list.
     */
    private static void addStats(SpellType spellType, Stats stat1, Stats stat2, Stats stat3) {
        Array<Stats> stats = new Array<Stats>();
        stats.addAll(stat1, stat2, stat3);
        statsStorage.put(spellType, stats);
    }

    public static Stats getStats(SpellType type, int level) {
        // level is 1-based, so level 2 reads index 1; only levels 1 to 3 have an entry.
        Stats staticStats = statsStorage.get(type).get(level - 1);
        // Bonuses are applied to a copy because writing into staticStats would change the table
        // for every later call and stack bonuses on each lookup.
        Stats result = staticStats.copy();
        ProgressBonuses pb = App.inst().getDataProvider().getProgressBonuses();
        // Example: CRUSH at level 2 starts as energy 3, duration 3; with a crush energy decrease
        // of 1 and a duration bonus of 2 the result is energy 2, duration 5. Energy has no lower
        // bound after the subtraction.
        switch (type) {
            case CRUSH:
                result.energy -= pb.rufeldCrushEnergyDecrease;
                result.duration += pb.rufeldCrushDurationBonus;
                break;
            case DEMOLITION:
                result.energy -= pb.gvidoDemolitionEnergyDecrease;
                // The radius bonus can raise the radius level past 3; DemolitionSpell maps levels
                // 1 to 4 and throws for anything higher.
                result.demolitionRadiusLevel += pb.gvidoDemolitionRadiusBonus;
                break;
            case DASH:
                result.energy -= pb.spargyDashEnergyDecrease;
                break;
            case LIGHTNING:
                result.energy -= pb.ampLightEnergyDecrease;
                result.lightning += pb.ampLightShotBonus;
                break;
            case MUSIFY:
                result.energy -= pb.itniaMusifyEnergyDecrease;
                break;
            case BURST:
                result.energy -= pb.rachBurstEnergyDecrease;
                result.duration += pb.rachBurstDurationBonus;
                break;
            case TWIST:
                result.energy -= pb.catTwistEnergyDecrease;
                break;
        }

        return result;
    }

    /**
     * Mutable bag of spell parameters with chained setters; which fields matter depends on the
     * spell, and unset ones stay at zero or null.
     */
    public static class Stats {
        //General
        public int energy;
        public int duration;
        public int coins;
        public int score;
        public String textKey;

        //specific
        //crush
        public int helmet;
        //demolition
        public int demolitionRadiusLevel;
        //dash --
        //lightning
        public int lightning;
        //burst --
        //musify
        public float coinRate;
        public float scoreRate;
        //twist --

        public Stats copy() {
            // Copies every field through the setters, so a new field must be added here too or
            // copies will silently drop it.
            Stats copy = new Stats();
            copy.energy(energy)
                .duration(duration)
                .helmet(helmet)
                .lightning(lightning)
                .demolitionRadiusLevel(demolitionRadiusLevel)
                .coins(coins)
                .score(score)
                .coinRate(coinRate)
                .scoreRate(scoreRate)
                .textKey(textKey);
            return copy;
        }

        /**
         * Each setter assigns one field and returns this, which lets each table entry above be
         * built in a single expression.
         */
        public Stats energy(int value) {
            energy = value;
            return this;
        }

        public Stats duration(int value) {
            duration = value;
            return this;
        }

        public Stats helmet(int value) {
            helmet = value;
            return this;
        }

        public Stats lightning(int value) {
            lightning = value;
            return this;
        }

        public Stats coins(int value) {
            coins = value;
            return this;
        }

        public Stats score(int value) {
            score = value;
            return this;
        }

        public Stats textKey(String textKey) {
            this.textKey = textKey;
            return this;
        }

        public Stats coinRate(float value) {
            coinRate = value;
            return this;
        }

        public Stats scoreRate(float value) {
            scoreRate = value;
            return this;
        }

        public Stats demolitionRadiusLevel(int demolitionRadiusLevel) {
            this.demolitionRadiusLevel = demolitionRadiusLevel;
            return this;
        }
    }
}

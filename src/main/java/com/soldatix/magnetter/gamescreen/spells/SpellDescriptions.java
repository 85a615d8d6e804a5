/*
 * Supplies localized spell texts. A static map keyed by SpellType gives each registered type a
 * description looked up through I18n. getLevel turns the numeric stats of a type at a given level
 * into one formatted line. StatsBuilder walks the stats fields in a fixed order and writes each
 * positive one as a marker constant in [WHITE]...[] color markup followed by its value, with
 * spaces between entries. The demolition radius and any extra text key go on their own lines.
 */
package com.soldatix.magnetter.gamescreen.spells;

import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.common.NumberFormatter;

import java.util.HashMap;
import java.util.Map;

public class SpellDescriptions {

    /**
     * Filled once by the static block below. Types with no entry fall back to the placeholder text
     * in getDescription.
     */
    private static final Map<SpellType, SpellDescription> descriptions = new HashMap<SpellType, SpellDescription>();


    static {
        addDescription(new SpellDescription(SpellType.CRUSH));
        addDescription(new SpellDescription(SpellType.DEMOLITION));
        addDescription(new SpellDescription(SpellType.DASH));
        addDescription(new SpellDescription(SpellType.LIGHTNING));
        addDescription(new SpellDescription(SpellType.BURST));
        addDescription(new SpellDescription(SpellType.MUSIFY));
        addDescription(new SpellDescription(SpellType.TWIST));
    }

    private static void addDescription(SpellDescription spellDescription) {
        descriptions.put(spellDescription.getSpellType(), spellDescription);
    }

    public static String getDescription(SpellType type) {
        SpellDescription description = descriptions.get(type);
        String text;
        // The placeholder covers both a type with no registered description and a lookup that
        // returns null.
        if (description == null) {
            text = "no spell description yet";
        } else {
            text = description.getDescription();
            if (text == null) {
                text = "no spell description yet";
            }
        }
        return text;
    }

    public static String getLevel(SpellType type, int level) {
        // Stats come from SpellStats for this exact type and level, and the builder does all of
        // the formatting in its constructor.
        SpellStats.Stats source = SpellStats.getStats(type, level);
        StatsBuilder statsBuilder = new StatsBuilder(source);
        return statsBuilder.get();
    }

    private static class StatsBuilder {
        private static final String ENERGY = "\u1000";
        private static final String DURATION = "\u1001";
        private static final String HELMET = "\u1002";
        private static final String LIGHTNING = "\u1003";
        private static final String COINS = "\u1004";
        private static final String SCORE = "\u1005";

        private static final NumberFormatter RATE_FORMATTER = new NumberFormatter(1);

        private final StringBuilder sb;

        public StatsBuilder() {
            sb = new StringBuilder();
        }

        public StatsBuilder(SpellStats.Stats source) {
            this();
            // Integer stats of zero or less are skipped, so the line lists only what the spell
            // grants at this level.
            if (source.energy > 0) {
                energy(source.energy);
            }
            if (source.duration > 0) {
                duration(source.duration);
            }
            if (source.helmet > 0) {
                helmet(source.helmet);
            }
            if (source.lightning > 0) {
                lightning(source.lightning);
            }
            if (source.coins > 0) {
                coins(source.coins);
            }
            if (source.score > 0) {
                score(source.score);
            }
            // Rates are floats formatted by RATE_FORMATTER and written with a leading plus:
            // scoreRate 0.5 is written as the SCORE marker, then "+", then the formatted 0.5.
            if (source.scoreRate > 0f) {
                scoreRate(source.scoreRate);
            }
            if (source.coinRate > 0f) {
                coinRate(source.coinRate);
            }
            if (source.demolitionRadiusLevel > 0) {
                // Only levels 1 to 4 map to a radius label. Any other positive level adds nothing.
                switch (source.demolitionRadiusLevel) {
                    case 1:
                        sb.append("\n").append(I18n.get("her_radius_small"));
                        break;
                    case 2:
                        sb.append("\n").append(I18n.get("her_radius_medium"));
                        break;
                    case 3:
                        sb.append("\n").append(I18n.get("her_radius_large"));
                        break;
                    case 4:
                        sb.append("\n").append(I18n.get("her_radius_huge"));
                        break;
                }
            }
            // Free text for the level goes last, on its own line after every numeric entry.
            if (source.textKey != null) {
                sb.append("\n").append(I18n.get(source.textKey));
            }
        }

        public StatsBuilder energy(int value) {
            appendValueInt(ENERGY, value);
            return this;
        }

        public StatsBuilder duration(int value) {
            appendValueInt(DURATION, value);
            return this;
        }

        public StatsBuilder helmet(int value) {
            appendValueInt(HELMET, value);
            return this;
        }

        public StatsBuilder lightning(int value) {
            appendValueInt(LIGHTNING, value);
            return this;
        }

        public StatsBuilder coins(int value) {
            appendValueInt(COINS, value);
            return this;
        }

        public StatsBuilder score(int value) {
            appendValueInt(SCORE, value);
            return this;
        }

        private StatsBuilder scoreRate(float value) {
            String rate = RATE_FORMATTER.format(value);
            appendSpaceIfNeeded();
            sb.append("[WHITE]").append(SCORE).append("[]").append("+").append(rate);
            return this;
        }

        private StatsBuilder coinRate(float value) {
            String rate = RATE_FORMATTER.format(value);
            appendSpaceIfNeeded();
            sb.append("[WHITE]").append(COINS).append("[]").append("+").append(rate);
            return this;
        }

        /**
         * Energy 5 followed by duration 10 gives the ENERGY marker in white markup followed by 5,
         * then a space, then the DURATION marker followed by 10.
         */
        private void appendValueInt(String type, int value) {
            appendSpaceIfNeeded();
            sb.append("[WHITE]").append(type).append("[]").append(value);
        }

        private void appendSpaceIfNeeded() {
            // A space is added only when something is already written, so the first entry has no
            // leading space.
            if (sb.length() > 0) {
                sb.append(" ");
            }
        }

        public String get() {
            return sb.toString();
        }
    }

    public static class SpellDescription {

        private final SpellType spellType;

        public SpellDescription(SpellType spellType) {
            this.spellType = spellType;
        }

        public SpellType getSpellType() {
            return spellType;
        }

        /**
         * For a type whose key is k, the looked-up string is her_k_desc.
         */
        public String getDescription() {
            return I18n.get("her_" + spellType.getKey() + "_desc");
        }
    }
}

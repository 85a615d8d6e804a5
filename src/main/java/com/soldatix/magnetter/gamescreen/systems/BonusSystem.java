/*
 * Rolls and applies chest rewards. When a ChestBrokenInfo arrives, the reward comes from one of
 * three sources. A tutorial game always yields a tutorial star. Otherwise a one-time special hero
 * blueprint is tried first. If that does not fire, a weighted pick is made from the normal or rare
 * drop table, and a pick that would be useless is replaced with gold or score. The outcome is
 * announced through OpenChestInfo. When a RevealBonusInfo arrives, the bonus is applied to score,
 * spells, loot, boosts, the hero or blueprints, unless the game is a tutorial. The drop tables are
 * built once in the constructor. Each update also counts down destroyer mode.
 */
package com.soldatix.magnetter.gamescreen.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.WeightShuffler;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.data.blueprints.Blueprints;
import com.soldatix.magnetter.data.progress.ProgressBonuses;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.boosts.BoostInfo;
import com.soldatix.magnetter.gamescreen.common.Bonus;
import com.soldatix.magnetter.gamescreen.common.ChestType;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.common.system.HeroDependantSystem;
import com.soldatix.magnetter.gamescreen.components.AnkhComponent;
import com.soldatix.magnetter.gamescreen.components.DestroyerModeComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.entities.hero.Hero;
import com.soldatix.magnetter.gamescreen.events.AnkhActivatedInfo;
import com.soldatix.magnetter.gamescreen.events.OpenChestInfo;
import com.soldatix.magnetter.gamescreen.events.RevealBonusInfo;
import com.soldatix.magnetter.gamescreen.events.chest.ChestBrokenInfo;
import com.soldatix.magnetter.gamescreen.spells.CastType;
import com.soldatix.magnetter.gamescreen.spells.SpellManager;

public class BonusSystem extends HeroDependantSystem implements EventHandler {

    private final GameContext ctx;
    /**
     * This object lives as long as the system does. Once it marks itself empty, it stops checking
     * the data provider.
     */
    private SpecialBonuses specialBonuses = new SpecialBonuses();

    /**
     * Reassigned on every chest break from that chest's type.
     */
    private DropRates currentRates;
    private DropRates normalRates;
    private DropRates rareRates;

    /**
     * Taken from the hero in heroAdded and cleared to null in heroRemoved. updateInternal and
     * inDestroyerMode read it.
     */
    private DestroyerModeComponent destroyerModeComponent;

    public BonusSystem(GameContext ctx) {
        this.ctx = ctx;

        // The tables are built from the progress bonuses as they stand at construction. Later
        // progress changes do not reach this instance.
        initRates();
    }

    /* Initialising */

    private void initRates() {
        ProgressBonuses pb = App.inst().getDataProvider().getProgressBonuses();
        // The multiplier scales every reward amount but none of the weights.
        float bonusMul = pb.chestRewardsMultiplier;

        float normalAnkhChance = 5;
        float normalRechargeChance = 5;
        float normalBoostChance = 5;

        // The normal table's weights add up to 104. When a feature is missing, its weight is moved
        // onto this low gold entry, so the total stays 104. For example, with no ankh, recharger
        // or boost in chests, this weight becomes 10+5+5+5 = 25.
        float normalLowGoldChance = 10;

        if (!pb.hasAnkhInChests) normalLowGoldChance += normalAnkhChance;
        if (!pb.hasRechargerInChests) normalLowGoldChance += normalRechargeChance;
        if (!pb.hasBoostsInChests) normalLowGoldChance += normalBoostChance;

        // There are two separate GOLD entries, with weights 10 and 28. A gold amount is the base
        // plus a random value from 0 up to the random range. With a multiplier of 1, the first
        // entry gives roughly 8 to 18 before the coin multiplier is applied.
        Builder normalBuilder = DropRates.builder(ctx)
                .gold(normalLowGoldChance, 8 * bonusMul, 10 * bonusMul)
                .scoreAddition(30, 10 * bonusMul, 25 * bonusMul)
                .add(Bonus.Type.SCORE_MULTIPLIER, 5)
                .add(Bonus.Type.BATTERY, 15)
                .gold(28, 10 * bonusMul, 15 * bonusMul)
                .heroBlueprint(0.4f, 20 * bonusMul, 30 * bonusMul)
                .spellBlueprint(0.6f, 15 * bonusMul, 25 * bonusMul);

        // Optional
        if (pb.hasAnkhInChests) normalBuilder.ankh(normalAnkhChance, 20 * bonusMul, 10 * bonusMul);
        // ankh and boost return void, so they cannot be chained and are called as separate
        // statements. The gold values passed to them are only used as a fallback when the picked
        // reward is useless.
        if (pb.hasRechargerInChests) normalBuilder.add(Bonus.Type.FULL_RECHARGE, normalRechargeChance);
        if (pb.hasBoostsInChests) normalBuilder.boost(normalBoostChance, 20 * bonusMul, 10 * bonusMul);

        normalRates = normalBuilder.build();

        float rareAnkhChance = 7;
        float rareRechargeChance = 20;
        float rareBoostChance = 15;
        // The rare table's weights add up to 112.5. If every optional feature is absent, the gold
        // weight grows to 35+7+20+15 = 77.
        float rareGoldChance = 35;

        if (!pb.hasAnkhInChests) rareGoldChance += rareAnkhChance;
        if (!pb.hasRechargerInChests) rareGoldChance += rareRechargeChance;
        if (!pb.hasBoostsInChests) rareGoldChance += rareBoostChance;

        Builder rareBuilder = DropRates.builder(ctx)
                .scoreAddition(15, 45 * bonusMul, 75 * bonusMul)
                .add(Bonus.Type.SCORE_MULTIPLIER, 15)
                .gold(rareGoldChance, 35 * bonusMul, 20 * bonusMul)
                .heroBlueprint(2f, 50 * bonusMul, 80 * bonusMul)
                .spellBlueprint(3.5f, 45 * bonusMul, 75 * bonusMul);

        // Optional
        if (pb.hasAnkhInChests) rareBuilder.ankh(rareAnkhChance, 40 * bonusMul, 30 * bonusMul);
        if (pb.hasRechargerInChests) rareBuilder.add(Bonus.Type.FULL_RECHARGE, rareRechargeChance);
        if (pb.hasBoostsInChests) rareBuilder.boost(rareBoostChance, 40 * bonusMul, 30 * bonusMul);

        rareRates = rareBuilder.build();
    }

    /* Working with entity */

    @Override
    protected void heroAdded() {
        destroyerModeComponent = Mappers.DESTROYER_MODE.get(hero);
    }

    @Override
    protected void heroRemoved() {
        destroyerModeComponent = null;
    }

    /* Ashley system management */

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        // Subscribes to exactly the two event classes that handle() dispatches on.
        ctx.getEventManager().addHandler(this, ChestBrokenInfo.class, RevealBonusInfo.class);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);

        // Drops the subscriptions so that events stop reaching a system that has left the engine.
        ctx.getEventManager().removeHandler(this);
    }

    @Override
    protected void updateInternal(float delta) {
        // The timer only runs while destroyer mode is on and is not the debug variant. Debug
        // destroyer mode is therefore never ended here.
        if (inDestroyerMode()) {
            processDestroyerMode(delta);
        }
    }

    /* Destroyer mode related */

    private void processDestroyerMode(float delta) {
        // The timer is counted in the same units as the frame delta. Mode ends at or below zero.
        // For example, with 0.01 left and a delta of 0.016, the timer reaches -0.006 and the mode
        // is deactivated.
        destroyerModeComponent.timeRemained -= delta;
        if (destroyerModeComponent.timeRemained <= 0) {
            destroyerModeComponent.deactivate();
        }
    }

    /* Core */

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof ChestBrokenInfo) {
            chestBroken((ChestBrokenInfo) info);
        } else if (info instanceof RevealBonusInfo) {
            applyBonus(((RevealBonusInfo)info).bonus);
        }
    }

    private void chestBroken(ChestBrokenInfo info) {
        generateBonusAndFireEvent(info.chest, info.chestType);
    }

    /**
     * Generates bonus and fires {@link OpenChestInfo}
     */
    private void generateBonusAndFireEvent(Entity chest, ChestType chestType) {
        // The chest must have a spatial component, because its x and y are where the reward event
        // is placed.
        SpatialComponent sp = Mappers.SPATIAL.get(chest);
        currentRates = getCurrentRates(chestType);

        // The order of checks matters. A tutorial game skips both the special bonus and the table
        // roll. The special bonus, once it fires, replaces the table roll for that chest.
        if (ctx.getSessionData().isTutorial()) {
            OpenChestInfo.tutorStar(ctx, chest, sp.x, sp.y);
        } else if (!specialBonuses.specialBonusGenerated(ctx, chest, chestType, sp)) {
            BonusInfo bonusInfo = currentRates.generate();

            // Each entry's BonusInfo carries only the fields set by its builder method. A fallback
            // can only use those fields, gold for ANKH and FREE_BOOST, and score for the blueprint
            // types.
            switch (bonusInfo.type) {
                case NOTHING:
                case SCORE_MULTIPLIER:
                case BATTERY:
                case FULL_RECHARGE:
                    OpenChestInfo.simple(ctx, chest, bonusInfo.type, sp.x, sp.y);
                    break;

                case SCORE_ADDITION:
                    generateScoreBonus(bonusInfo, chest, sp.x, sp.y);
                    break;

                case GOLD:
                    generateGoldBonus(bonusInfo, chest, sp.x, sp.y);
                    break;

                case FREE_BOOST:
                    // If every boost already carries the reward flag, a free boost would add
                    // nothing, so the entry's gold parameters are paid out instead.
                    boolean everyBoosterHasFlag = ctx.getBoostsModel().isEveryBoostHasFlag(BoostInfo.FLAG_REWARD);
                    if (everyBoosterHasFlag) {
                        generateGoldBonus(bonusInfo, chest, sp.x, sp.y);
                    } else {
                        OpenChestInfo.simple(ctx, chest, bonusInfo.type, sp.x, sp.y);
                    }
                    break;

                case ANKH:
                    // A hero that already holds an ankh gets the entry's gold amount instead of a
                    // second ankh.
                    boolean hasAnkh = Hero.hasAnkh(ctx.getHero());
                    if (hasAnkh) {
                        generateGoldBonus(bonusInfo, chest, sp.x, sp.y);
                    } else {
                        OpenChestInfo.ankh(ctx, chest, sp.x, sp.y);
                    }
                    break;

                case HERO_BLUEPRINT:
                    Blueprints blueprints = ctx.getDataProvider().getBlueprints();
                    // If no hero blueprint is available, the score parameters set by
                    // heroBlueprint() are used instead.
                    if (blueprints.isHeroBlueprintAvailable()) {
                        OpenChestInfo.heroBlueprint(ctx, blueprints.nextGambleHeroBlueprint(), chest, sp.x, sp.y);
                    } else {
                        generateBonusInsteadOfBlueprint(bonusInfo, chest, sp.x, sp.y);
                    }
                    break;

                case SPELL_BLUEPRINT:
                    Blueprints blueprints2 = ctx.getDataProvider().getBlueprints();
                    if (blueprints2.isSpellBlueprintAvailable()) {
                        OpenChestInfo.spellBlueprint(ctx, blueprints2.getSpellBlueprint(), chest, sp.x, sp.y);
                    } else {
                        generateBonusInsteadOfBlueprint(bonusInfo, chest, sp.x, sp.y);
                    }
                    break;

                default:
                    // Reached for any type the drop tables can hold but this switch does not
                    // handle.
                    throw new RuntimeException("Unimplemented bonus type " + bonusInfo.type);
            }
        }
    }

    private void generateScoreBonus(BonusInfo bonusInfo, Entity chest, float x, float y) {
        OpenChestInfo.scoreAddition(generateScoreAmount(bonusInfo), ctx, chest, x, y);
    }

    private void generateGoldBonus(BonusInfo bonusInfo, Entity chest, float x, float y) {
        OpenChestInfo.gold(generateGoldAmount(bonusInfo), ctx, chest, x, y);
    }

    private void generateBonusInsteadOfBlueprint(BonusInfo bonusInfo, Entity chest, float x, float y) {
        // Blueprint entries only have score fields set, so their fallback can only be a score
        // addition.
        generateScoreBonus(bonusInfo, chest, x, y);
    }

    /* Common */

    private DropRates getCurrentRates(ChestType chestType) {
        DropRates rates;
        // Only NORMAL and RARE chests have tables. Any other type throws an exception.
        switch (chestType) {
            case NORMAL:
                rates = normalRates;
                break;
            case RARE:
                rates = rareRates;
                break;
            default:
                throw new RuntimeException("Unknown chest type " + chestType);
        }
        return rates;
    }

    private int generateGoldAmount(BonusInfo bonusInfo) {
        // The amount is (base + random value from 0 up to the range) × the session coin
        // multiplier, truncated to an int. For example, base 35, range 20, a random value of 6.4
        // and a multiplier of 1.5 give 41.4 × 1.5 = 62.1, which becomes 62.
        return (int) (ctx.getSessionData().getCoinMultiplier() * (bonusInfo.goldBaseAmount + MathUtils.random(bonusInfo.goldRandomAmount)));
    }

    private int generateScoreAmount(BonusInfo bonusInfo) {
        // Works the same way with the score multiplier. For example, base 10, a random value of
        // 7.3 and a multiplier of 2 give 34.6, which becomes 34.
        float amount = bonusInfo.scoreBaseAmount + MathUtils.random(bonusInfo.scoreRandomAmount);
        return (int) (ctx.getSessionData().getScoreMultiplier() * amount);
    }

    private void applyBonus(Bonus bonus) {
        // In a tutorial game, revealed bonuses are not applied at all.
        if (!ctx.getSessionData().isTutorial()) {
            Gdx.app.debug("Bonus system", "Applied bonus: " + bonus.type);

            switch (bonus.type) {
                case NOTHING:
                    break;

                case SCORE_MULTIPLIER:
                    ctx.getSystems().scoreSystem.applyScoreMultiplierBonus();
                    break;

                case BATTERY:
                    ctx.getSpellManager().chargeSpell();
                    break;

                case FULL_RECHARGE:
                    SpellManager spellManager = ctx.getSpellManager();
                    // If the spell is already charged, it is first cast as an overcharge. That
                    // charge is spent before reloadSpell refills the spell.
                    if (spellManager.getSpell().isCharged()) {
                        spellManager.cast(CastType.OVERCHARGE);
                    }
                    spellManager.reloadSpell();
                    break;

                case SCORE_ADDITION:
                    ctx.getSystems().scoreSystem.addScore(bonus.amount);
                    break;

                case GOLD:
                    // Gold goes into the session loot and is not added to a permanent balance
                    // here.
                    ctx.getSessionData().loot.addGold(bonus.amount);
                    break;

                case FREE_BOOST:
                    ctx.getBoostsModel().addFlagToRandomBoost(BoostInfo.FLAG_REWARD);
                    break;

                case ANKH:
                    activateAnkh();
                    break;

                case HERO_BLUEPRINT:
                    ctx.getDataProvider().getBlueprints().applyHeroBlueprint(bonus.heroBlueprint, true, false);
                    break;

                case SPELL_BLUEPRINT:
                    ctx.getDataProvider().getBlueprints().applySpellBlueprint(bonus.spellBlueprint, true, ctx);
                    break;

                default:
                    throw new RuntimeException("Unknown bonus type " + bonus.type);
            }
        }
    }

    private void activateAnkh() {
        // The component is added to the hero before AnkhActivatedInfo is dispatched.
        ctx.getHero().add(ctx.createComponent(AnkhComponent.class));
        AnkhActivatedInfo.dispatch(ctx);
    }

    private boolean inDestroyerMode() {
        return destroyerModeComponent.isDestroyerMode() && !destroyerModeComponent.isDebugDestroyerMode();
    }

    /** DTO class that consists only bonus type and bonus params */
    private static class BonusInfo {
        /**
         * Gold-type entries set only the gold fields and score-type entries set only the score
         * fields. The unset pair stays at 0.
         */
        public final Bonus.Type type;
        public float goldBaseAmount, goldRandomAmount;
        public float scoreBaseAmount, scoreRandomAmount;

        public BonusInfo(Bonus.Type type) { this.type = type; }

        public BonusInfo gold(float base, float random) {
            goldBaseAmount = base;
            goldRandomAmount = random;
            return this;
        }

        public BonusInfo score(float base, float random) {
            scoreBaseAmount = base;
            scoreRandomAmount = random;
            return this;
        }
    }

    /** Drop rates class that contains chances to get bonus or not. */
    private static class DropRates {
        /**
         * Pairs each BonusInfo with its weight. generate() asks the shuffler for one entry.
         */
        private WeightShuffler<BonusInfo> rates;

        private DropRates() { rates = new WeightShuffler<>(); }

        public BonusInfo generate() {
            return rates.get();
        }

        public void remove(BonusInfo info) {
            rates.remove(info);
        }

        public static Builder builder(GameContext ctx) {
            return new Builder(ctx);
        }
    }

    /** Builder class that builds drop rates */
    public static class Builder {
        private GameContext ctx;

        private DropRates dropRates;

        public Builder(GameContext ctx) {
            this.ctx = ctx;

            dropRates = new DropRates();
        }

        public DropRates build() {
            // Refuses to produce an empty table, since generate() would have nothing to pick from.
            if (dropRates.rates.isEmpty()) {
                throw new IllegalStateException("You forgot to add rates");
            }

            // Releases the context reference once the table has been built.
            ctx = null;

            return dropRates;
        }

        public Builder add(Bonus.Type type, float rate) {
            dropRates.rates.add(new BonusInfo(type), rate);

            return this;
        }

        public Builder heroBlueprint(float rate, float scoreBase, float scoreRandom) {
            // The score parameters stored here are only used when no hero blueprint is available.
            dropRates.rates.add(new BonusInfo(Bonus.Type.HERO_BLUEPRINT).score(scoreBase, scoreRandom), rate);

            return this;
        }

        public Builder spellBlueprint(float rate, float scoreBase, float scoreRandom) {
            dropRates.rates.add(new BonusInfo(Bonus.Type.SPELL_BLUEPRINT).score(scoreBase, scoreRandom), rate);

            return this;
        }

        public Builder gold(float rate, float baseAmount, float randomAmount) {
            dropRates.rates.add(new BonusInfo(Bonus.Type.GOLD).gold(baseAmount, randomAmount), rate);

            return this;
        }

        public Builder scoreAddition(float rate, float baseAmount, float randomAmount) {
            dropRates.rates.add(new BonusInfo(Bonus.Type.SCORE_ADDITION).score(baseAmount, randomAmount), rate);

            return this;
        }

        public void ankh(float rate, float goldBase, float goldRandom) {
            dropRates.rates.add(new BonusInfo(Bonus.Type.ANKH).gold(goldBase, goldRandom), rate);
        }

        public void boost(float rate, float goldBase, float goldRandom) {
            dropRates.rates.add(new BonusInfo(Bonus.Type.FREE_BOOST).gold(goldBase, goldRandom), rate);
        }
    }

    /**
     * Generates special bonuses
     */
    public static class SpecialBonuses {
        /**
         * Number of total games played after which a chest may hand out the ITNIA hero blueprint.
         */
        private static final int GAMES_TO_OPEN_ITNIA = 20;

        /**
         * Becomes true once ITNIA is no longer CLOSED or the blueprint has been handed out. After
         * that the method returns false at once.
         */
        private boolean empty = false;

        public boolean specialBonusGenerated(GameContext ctx, Entity chest, ChestType chestType, SpatialComponent sp) {
            boolean generated = false;

            if (!empty) {
                HeroInfo itniaInfo = ctx.getDataProvider().getHeroInfo(HeroType.ITNIA);
                // Example: ITNIA is closed and 20 games have been played. The next chest gives the
                // blueprint and returns true, and later chests skip this check. With 19 games
                // played, the method returns false and checks again on the next chest.
                if (itniaInfo.getHeroState() != HeroInfo.HeroState.CLOSED) {
                    empty = true;
                } else if (ctx.getDataProvider().getTotalGamesPlayed() >= GAMES_TO_OPEN_ITNIA) {
                    OpenChestInfo.heroBlueprint(ctx, ctx.getDataProvider().getBlueprints().getHeroBlueprint(HeroType.ITNIA), chest, sp.x, sp.y);
                    empty = true;
                    return true;
                }
            }

            return generated;
        }
    }
}

/*
 * Keeps the pools from which hero and spell blueprints are drawn and applies drawn blueprints to
 * HeroInfo state. heroesToOpen holds closed heroes and spellsToOpen holds opened heroes whose
 * spell is below its maximum level; init builds both from GameData, and they shrink as blueprints
 * are applied. A drawn blueprint stays in a pending list until applied, so it is honoured even if
 * its hero or spell stopped qualifying in the meantime, while a blueprint that is not pending is
 * applied only if it still qualifies. Blueprints applied during a game are also kept for that game
 * and may add the hero to the new-drafts list, which LocalGameDataStorage persists.
 */
package com.soldatix.magnetter.data.blueprints;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.GameData;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.data.HeroUnlockType;
import com.soldatix.magnetter.data.LocalGameDataStorage;
import com.soldatix.magnetter.events.model.HeroStateChangedInfo;
import com.soldatix.magnetter.events.model.SpellUpgradedInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.spells.SpellType;

import java.util.Collection;

public class Blueprints {

    // Drafts
    private Array<HeroType> newDrafts;

    // All
    private Array<HeroType> heroesToOpen = new Array<>();
    /**
     * Holds HeroInfo rather than HeroType so the current spell level can be read when a spell
     * blueprint is drawn.
     */
    private Array<HeroInfo> spellsToOpen = new Array<>();

    // Pending.
    private Array<HeroBlueprint> pendingHeroBlueprints = new Array<>();
    private Array<SpellBlueprint> pendingSpellBlueprints = new Array<>();

    // Applied in current game
    private Array<HeroBlueprint> heroBlueprintsOpenedInGame = new Array<>();
    private Array<SpellBlueprint> spellBlueprintsOpenedInGame = new Array<>();

    private GameData gameData;

    public Blueprints(GameData gameData) {
        this.gameData = gameData;

        init();
    }

    public Array<HeroType> getNewDrafts() {
        return newDrafts;
    }

    private void addNewDraft(HeroType heroType) {
        // The check keeps each hero at most once in the list and avoids saving it to storage
        // again.
        if (!newDrafts.contains(heroType, true)) {
            newDrafts.add(heroType);
            LocalGameDataStorage.saveNewDraft(heroType);
        }
    }

    public void clearNewDrafts() {
        newDrafts.clear();
        LocalGameDataStorage.clearNewDrafts();
    }

    /**
     * Rebuilds both pools and drops pending blueprints. The per-game lists are left untouched, and
     * newDrafts is reloaded from storage.
     */
    public void invalidateOldGameData() {
        pendingHeroBlueprints.clear();
        pendingSpellBlueprints.clear();
        heroesToOpen.clear();
        spellsToOpen.clear();

        init();
    }

    /**
     * Only appends to the pools, so it relies on them being empty, as they are after construction
     * or invalidateOldGameData.
     */
    private void init() {
        final Collection<HeroInfo> heroes = gameData.getHeroesInfo();
        for (HeroInfo heroInfo : heroes) {
            if (isHeroCanBeApplied(heroInfo)) {
                heroesToOpen.add(heroInfo.getHeroType());
            }
            addSpellIfSuitable(heroInfo);
        }
        newDrafts = LocalGameDataStorage.getNewDrafts();
    }

    private void addSpellIfSuitable(HeroInfo info) {
        if (isSpellSuitable(info)) {
            spellsToOpen.add(info);
        }
    }

    /**
     * A hero that becomes OPENED can now take spell upgrades, so its spell joins spellsToOpen when
     * it is below its maximum level.
     */
    public void heroUnlocked(HeroType heroType) {
        HeroInfo info = getInfo(heroType);
        info.setHeroState(HeroInfo.HeroState.OPENED);
        HeroStateChangedInfo.dispatch(info);
        addSpellIfSuitable(info);
    }

    private void spellUpgraded(HeroInfo heroInfo) {
        HeroInfo.SpellInfo spellInfo = heroInfo.getSpellInfo();
        spellInfo.upgrade();
        SpellUpgradedInfo.dispatch(heroInfo);
        // Once the spell reaches its maximum level it leaves the pool, so getSpellBlueprint cannot
        // draw it again.
        if (!isSpellSuitable(heroInfo)) {
            spellsToOpen.removeValue(heroInfo, true);
        }
    }

    public void clearOpenedBlueprints() {
        heroBlueprintsOpenedInGame.clear();
        spellBlueprintsOpenedInGame.clear();
    }

    public Array<HeroBlueprint> getHeroBlueprintsOpenedInGame() {
        return heroBlueprintsOpenedInGame;
    }

    public Array<SpellBlueprint> getSpellBlueprintsOpenedInGame() {
        return spellBlueprintsOpenedInGame;
    }

    public void applyHeroBlueprint(HeroBlueprint blueprint, boolean inGame, boolean debug) {
        HeroInfo info = getInfo(blueprint.heroType);
        boolean isInvalidBlueprint = !isHeroCanBeApplied(info);

        // removeValue compares by identity, so only the exact object returned by getHeroBlueprint
        // counts as owned, and it is consumed here. An owned blueprint is applied even when the
        // hero is no longer closed, and an error is logged unless debug is set.
        boolean isPlayerOwned = pendingHeroBlueprints.removeValue(blueprint, true);
        if (isPlayerOwned || !isInvalidBlueprint) {
            if (!debug && isInvalidBlueprint) {
                Gdx.app.error("Blueprints", "Hero already unlocked: " + blueprint.heroType);
            }

            // The hero becomes LOCKED unless it is FREE, or unless the blueprint is applied
            // outside a game for an AD hero while no ad is loaded; those cases unlock it at once.
            // Example: an AD hero bought in the shop ends LOCKED when an ad is loaded and OPENED
            // when none is.
            if (info.getUnlockType() != HeroUnlockType.FREE &&
                    (inGame || info.getUnlockType() != HeroUnlockType.AD || App.inst().getActionResolver().isAdLoaded()))
            {
                info.setHeroState(HeroInfo.HeroState.LOCKED);
                HeroStateChangedInfo.dispatch(info);
            } else {
                heroUnlocked(info.getHeroType());
            }

            // Removed from the pool so the gamble cannot draw this hero again.
            heroesToOpen.removeValue(blueprint.heroType, true);

            if (inGame) {
                heroBlueprintsOpenedInGame.add(blueprint);
                addNewDraft(blueprint.heroType);
            }
        }
    }

    public void applySpellBlueprint(SpellBlueprint blueprint, boolean inGame, GameContext ctx) {
        HeroInfo info = getInfo(blueprint.heroType);
        boolean isInvalidBlueprint = !isSpellSuitable(info);

        // An owned blueprint whose spell can no longer level up throws instead of being skipped.
        // This happens, for example, when another blueprint has already raised the spell to its
        // maximum.
        boolean isPlayerOwned = pendingSpellBlueprints.removeValue(blueprint, true);
        if (isPlayerOwned || !isInvalidBlueprint) {
            if (isInvalidBlueprint) {
                throw new IllegalStateException("Spell's next level cant be unlocked: " + blueprint.heroType);
            }

            spellUpgraded(info);

            if (inGame) {
                spellBlueprintsOpenedInGame.add(blueprint);

                // ctx is read only here, so it must be non-null when inGame is true. Upgrades to
                // the current hero's own spell add no draft.
                if (!isSpellForCurrentHero(ctx, blueprint.heroType)) {
                    addNewDraft(blueprint.heroType);
                }
            }
        }
    }

    private boolean isSpellForCurrentHero(GameContext ctx, HeroType heroType) {
        return heroType.equals(Mappers.HERO.get(ctx.getHero()).heroInfo.getHeroType());
    }

    public HeroBlueprint nextGambleHeroBlueprint() {
        // libGDX Array.random returns null on an empty array, so callers should check
        // isHeroBlueprintAvailable first.
        return getHeroBlueprint(heroesToOpen.random());
    }

    public HeroBlueprint getHeroBlueprint(HeroType heroType) {
        HeroBlueprint heroBlueprint = new HeroBlueprint(heroType);
        pendingHeroBlueprints.add(heroBlueprint);
        return heroBlueprint;
    }

    public SpellBlueprint getSpellBlueprint() {
        // An empty pool yields null and then a NullPointerException on the next line, so callers
        // should check isSpellBlueprintAvailable first. The blueprint targets the next level: a
        // spell at level 2 yields newLevel 3.
        HeroInfo heroInfo = spellsToOpen.random();
        HeroInfo.SpellInfo spellInfo = heroInfo.getSpellInfo();
        SpellType spellType = spellInfo.getSpellType();
        int newLevel = spellInfo.getLevel() + 1;
        SpellBlueprint spellBlueprint = new SpellBlueprint(heroInfo.getHeroType(), spellType, newLevel);
        pendingSpellBlueprints.add(spellBlueprint);
        return spellBlueprint;
    }

    public boolean isHeroBlueprintAvailable() {
        return heroesToOpen.size > 0;
    }

    public boolean isSpellBlueprintAvailable() {
        return spellsToOpen.size > 0;
    }

    public float getSpecificSpellBlueprintChance() {
        // The division is done in integers before the float conversion: with 3 spells, 100 / 3
        // gives 33, returned as 33.0. An empty pool gives 0.
        return spellsToOpen.size > 0 ? (100 / spellsToOpen.size) : 0f;
    }

    private boolean isSpellSuitable(HeroInfo heroInfo) {
        boolean suitable = false;
        if (isHeroOpened(heroInfo.getHeroState())) {
            HeroInfo.SpellInfo spellInfo = heroInfo.getSpellInfo();
            if (spellInfo.getLevel() < spellInfo.getMaxLevel()) {
                suitable = true;
            }
        }
        return suitable;
    }

    private boolean isHeroCanBeApplied(HeroInfo info) {
        // Only CLOSED heroes can receive a hero blueprint; LOCKED and OPENED heroes are excluded.
        return HeroInfo.HeroState.CLOSED == info.getHeroState();
    }

    private boolean isHeroOpened(HeroInfo.HeroState state) {
        return HeroInfo.HeroState.OPENED == state;
    }

    private HeroInfo getInfo(HeroType type) {
        return gameData.getHeroInfo(type);
    }
}

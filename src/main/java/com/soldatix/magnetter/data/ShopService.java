/*
 * Spends the player's gold on shop purchases: progress items, hero revivals and random hero or
 * spell blueprints, plus a hero unlock that charges no gold here. Balance changes go through
 * GameDataProvider, while ownership and hero or spell state live in ProgressModel and Blueprints.
 * Every method that changes state ends with App.inst().saveGameState(). The three gold purchases
 * made in the shop also dispatch PurchaseCompleteInfo with the price paid.
 */
package com.soldatix.magnetter.data;

import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.blueprints.HeroBlueprint;
import com.soldatix.magnetter.data.blueprints.SpellBlueprint;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.events.model.PurchaseCompleteInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class ShopService {

    private static final int HERO_BLUEPRINT_PRICE = 2500;
    private static final int SPELL_BLUEPRINT_PRICE = 1500;
    private static final int HERO_PRICE = 1000;

    private GameDataProvider provider;

    public ShopService(GameDataProvider provider) {
        this.provider = provider;
    }

    public void buyProgressItem(String key) {
        ProgressModel progressModel = provider.getProgressModel();
        ProgressModel.Item item = progressModel.findItemByKey(key);

        // Gold is subtracted before the item is marked owned, and no balance check is made here,
        // so callers must confirm the player can afford item.price.
        provider.subGold(item.price);
        progressModel.itemOwned(item);

        App.inst().saveGameState();
        PurchaseCompleteInfo.dispatch(item.price);
    }

    public void buyHeroRevival(GameContext ctx, int price) {
        int lootGold = ctx.getSessionData().loot.getGoldAmount();
        // Loot gathered this session pays first. Example: a price of 300 with 120 loot gold
        // empties the loot and takes the remaining 180 from stored gold.
        if (price <= lootGold) {
            ctx.getSessionData().loot.subGold(price);
        } else {
            ctx.getSessionData().loot.subGold(lootGold);
            // The rest of the price is taken from the player's gold.
            int remainedPrice = price - lootGold;
            provider.subGold(remainedPrice);
        }

        App.inst().saveGameState();
    }

    public void unlockHero(HeroType type) {
        HeroInfoFactory.getUnlockType(type);
        provider.getBlueprints().heroUnlocked(type);

        App.inst().saveGameState();
    }

    public HeroInfo buyHeroBlueprint() {
        int price = getHeroBlueprintPrice();
        // Draws a random hero that is still closed and records the blueprint as pending, so the
        // apply below accepts it. At least one closed hero must exist.
        HeroBlueprint heroBlueprint = provider.getBlueprints().nextGambleHeroBlueprint();
        provider.subGold(price);
        // Applied outside a game, so the blueprint is not added to the in-game list or to the new
        // drafts.
        provider.getBlueprints().applyHeroBlueprint(heroBlueprint, false, false);

        App.inst().saveGameState();
        PurchaseCompleteInfo.dispatch(price);

        return provider.getHeroInfo(heroBlueprint.heroType);
    }

    public HeroInfo buySpellBlueprint() {
        int price = getSpellBlueprintPrice();
        SpellBlueprint spellBlueprint = provider.getBlueprints().getSpellBlueprint();
        provider.subGold(price);
        // inGame is false, so the null context is never read and no draft is recorded.
        provider.getBlueprints().applySpellBlueprint(spellBlueprint, false, null);

        App.inst().saveGameState();

        HeroInfo heroInfo = provider.getHeroInfo(spellBlueprint.heroType);
        PurchaseCompleteInfo.dispatch(price);

        return heroInfo;
    }

    public int getHeroBlueprintPrice() { return HERO_BLUEPRINT_PRICE; }
    public int getSpellBlueprintPrice() { return SPELL_BLUEPRINT_PRICE; }
    /**
     * The hero type is not consulted; every hero costs HERO_PRICE.
     */
    public int getHeroPrice(HeroType heroType) { return HERO_PRICE; }
}

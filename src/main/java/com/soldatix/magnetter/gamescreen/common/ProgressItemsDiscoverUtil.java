/*
 * Marks progress items as discovered once the player's gold can pay for them. During play,
 * tryDiscoverItem marks at most one item, the priciest affordable undiscovered one, and only when
 * the data provider allows it or its price beats the stored record. Opening the progress screen
 * marks every affordable item at once without a message. Both paths raise the record price when
 * exceeded and save the game locally when the list changes.
 */
package com.soldatix.magnetter.gamescreen.common;

import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.GameData;
import com.soldatix.magnetter.data.GameDataProvider;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.gamescreen.GameContext;

public class ProgressItemsDiscoverUtil {

    public static void tryDiscoverItem(GameContext ctx) {
        boolean mostExpensiveItem = false;

        // Affordable items in the AVAILABLE state; empty means nothing to do.
        Array<ProgressModel.Item> availableItems = getAvailableItems(ctx.getDataProvider());

        if (availableItems.size != 0) {
            GameData gameData = ctx.getDataProvider().getGameData();
            Array<String> discoveredItems = gameData.getDiscoveredItems();

            ProgressModel.Item expensiveItem = null;
            // Finds the highest-priced undiscovered item; on equal prices the first in row order
            // wins, since only a strictly higher price replaces it.
            for (ProgressModel.Item availableItem : availableItems) {
                if (discoveredItems.contains(availableItem.key, false)) continue;

                if(expensiveItem == null){  // this is first undiscovered item
                    expensiveItem = availableItem;
                }else{
                    if(availableItem.price > expensiveItem.price){
                        expensiveItem = availableItem;
                    }
                }
            }

            if (expensiveItem != null) {
                // Check if we found most expensive item ever.
                if(expensiveItem.price > gameData.getMostExpensiveDiscoveredItemPrice()){
                    mostExpensiveItem = true;
                }

                // Handle unlock item only if it's cool enough.
                if (ctx.getDataProvider().canItemBeDiscovered() || mostExpensiveItem) {
                    // Added before saving so the stored list includes it; the provider is then
                    // told and the message is shown on the game stage.
                    discoveredItems.add(expensiveItem.key);

                    // Save price of this item if it's most expensive.
                    if (mostExpensiveItem) {
                        gameData.setMostExpensiveDiscoveredItemPrice(expensiveItem.price);
                    }

                    discoveredItemsRefreshed();

                    ctx.getDataProvider().itemDiscovered();
                    App.inst().getMsgs().progressItemAffordable(ctx.getGameUi().getStage(), expensiveItem);
                }
            }
        }
    }

    /**
     * Collects AVAILABLE items whose price current gold covers; gold equal to the price counts, so
     * 100 gold takes a 100 item.
     */
    private static Array<ProgressModel.Item> getAvailableItems(GameDataProvider gdp) {
        Array<ProgressModel.Item> availableItems = new Array<ProgressModel.Item>();

        int currentGold = gdp.getGoldAmount();
        ProgressModel progressModel = gdp.getProgressModel();
        for (ProgressModel.Row row : progressModel.getRows()) {
            for (ProgressModel.Item item : row.items) {
                if (item.state == ProgressModel.Item.State.AVAILABLE && currentGold >= item.price) {
                    availableItems.add(item);
                }
            }
        }
        return availableItems;
    }

    public static void onProgressScreenShown(GameDataProvider gdp) {
        Array<ProgressModel.Item> availableItems = getAvailableItems(gdp);

        // Unlike tryDiscoverItem, every affordable undiscovered item is marked, with no permission
        // check and no message.
        if (availableItems.size == 0) return;

        boolean dataRefreshed = false;
        GameData gameData = gdp.getGameData();
        Array<String> discoveredItems = gameData.getDiscoveredItems();
        for (ProgressModel.Item availableItem : availableItems) {
            if (!discoveredItems.contains(availableItem.key, false)) {
                discoveredItems.add(availableItem.key);

                // Save price of this item if it's most expensive.
                if(availableItem.price > gameData.getMostExpensiveDiscoveredItemPrice()){
                    gameData.setMostExpensiveDiscoveredItemPrice(availableItem.price);
                }

                dataRefreshed = true;
            }
        }

        // Saves only if at least one item was added, so no write happens when all were already
        // known.
        if (dataRefreshed) {
            discoveredItemsRefreshed();
        }
    }

    /**
     * Persists through the app singleton's local save.
     */
    private static void discoveredItemsRefreshed() {
        App.inst().saveGameStateLocal();
    }
}

/*
 * Tests the gold rules of ShopService and GameDataProvider on a running desktop game. All data
 * access happens inside game.run or game.call, on the game thread. Each test uses the temporary
 * folder's root as the save folder. The purchase test closes the game and starts it again on that
 * folder to check what was saved. The cases cover the hero gamble, the spell gamble, a progress
 * purchase and its event, refusal with short gold, the order in which a revival is paid, and how
 * ad rewards grow.
 */
package com.soldatix.magnetter.data;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.common.scene2d.StageX;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.desktop.DesktopGame;
import com.soldatix.magnetter.events.model.PurchaseCompleteInfo;
import com.soldatix.magnetter.gamescreen.GameScreen;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules of gold, the gambles and the progress purchases, through the running game's own data. */
public class ShopServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DesktopGame game;

    @After
    public void tearDown() {
        if (game != null) game.close();
    }

    @Test
    public void heroGambleTakesItsPriceAndOpensAFreeHeroButLocksTheMusicAndAdHeroes() {
        // The root rather than a new folder is used, so a restart or a save written beforehand
        // shares the same location.
        game = DesktopGame.startToMenu(false, tmp.getRoot());
        Map<HeroType, HeroInfo.HeroState> drawn = game.call(() -> {
            GameDataProvider provider = provider();
            for (HeroInfo info : provider.getHeroesInfo()) info.setHeroState(HeroInfo.HeroState.OPENED);
            provider.getHeroInfo(HeroType.SPARGY).setHeroState(HeroInfo.HeroState.CLOSED);
            provider.getHeroInfo(HeroType.ITNIA).setHeroState(HeroInfo.HeroState.CLOSED);
            // Every hero is opened except these three, leaving exactly three candidates for the
            // gamble.
            provider.getHeroInfo(HeroType.COSMOCAT).setHeroState(HeroInfo.HeroState.CLOSED);
            provider.refreshed();
            // Three gambles at 2500 each plus one spare: 7501 − 7500 leaves 1, which is checked at
            // the end to prove each gamble took exactly its price.
            provider.addGold(3 * 2500 + 1);

            Map<HeroType, HeroInfo.HeroState> result = new EnumMap<>(HeroType.class);
            // Results are keyed by hero, so three draws fill all three entries only if each draw
            // picks a different hero.
            for (int i = 0; i < 3; i++) {
                HeroInfo info = provider.getShopService().buyHeroBlueprint();
                result.put(info.getHeroType(), info.getHeroState());
            }
            // With no closed hero left, no hero blueprint can be bought.
            assertFalse(provider.getBlueprints().isHeroBlueprintAvailable());
            return result;
        });

        assertEquals(HeroInfo.HeroState.OPENED, drawn.get(HeroType.SPARGY));
        // Only SPARGY ends opened; ITNIA and COSMOCAT end locked.
        assertEquals(HeroInfo.HeroState.LOCKED, drawn.get(HeroType.ITNIA));
        // The desktop always has an ad loaded, so the ad hero waits for its ad.
        assertEquals(HeroInfo.HeroState.LOCKED, drawn.get(HeroType.COSMOCAT));
        assertEquals(1, (int) game.call(() -> provider().getGoldAmount()));
    }

    @Test
    public void spellGambleRaisesOnlyOpenedHeroesUpToTheirMaxLevel() {
        game = DesktopGame.startToMenu(false, tmp.getRoot());
        game.run(() -> {
            GameDataProvider provider = provider();
            // With ITNIA locked, RACH is the hero both gambles must pick, and the specific-spell
            // chance is checked to be 100.
            provider.getHeroInfo(HeroType.ITNIA).setHeroState(HeroInfo.HeroState.LOCKED);
            provider.refreshed();
            // A fresh save starts with no gold, so two gambles at 1500 each spend the balance to
            // exactly 0.
            provider.addGold(2 * 1500);
            assertEquals(100f, provider.getBlueprints().getSpecificSpellBlueprintChance(), 0f);

            assertEquals(HeroType.RACH, provider.getShopService().buySpellBlueprint().getHeroType());
            assertEquals(HeroType.RACH, provider.getShopService().buySpellBlueprint().getHeroType());

            // Two gambles take RACH from level 1 to 3, after which no spell blueprint is offered.
            // The locked ITNIA stays at 1.
            assertEquals(3, provider.getHeroInfo(HeroType.RACH).getSpellInfo().getLevel());
            assertEquals(1, provider.getHeroInfo(HeroType.ITNIA).getSpellInfo().getLevel());
            assertFalse(provider.getBlueprints().isSpellBlueprintAvailable());
            assertEquals(0, provider.getGoldAmount());
        });
    }

    @Test
    public void buyingAProgressItemTakesItsPriceOwnsItOpensItsChildrenAndIsSaved() {
        game = DesktopGame.startToMenu(false, tmp.getRoot());
        game.run(() -> {
            GameDataProvider provider = provider();
            List<Integer> reported = new ArrayList<>();
            // Records the amount of every completed-purchase event, so the test can check that
            // exactly one was sent, carrying the item's price.
            EventHandler handler = (EventInfo info, Entity source) -> reported.add(((PurchaseCompleteInfo) info).getAmount());
            game.app.getEventManager().addHandler(handler, PurchaseCompleteInfo.class);
            ProgressModel.Item item = provider.getProgressModel().findItemByKey("spell_rach0");
            // Giving the price plus 5 means exactly 5 should remain after the purchase.
            provider.addGold(item.price + 5);

            provider.getShopService().buyProgressItem(item.key);

            assertEquals(5, provider.getGoldAmount());
            assertEquals(ProgressModel.Item.State.OWN, item.state);
            assertEquals(ProgressModel.Item.State.AVAILABLE, item.leftChild.state);
            assertEquals(ProgressModel.Item.State.AVAILABLE, item.rightChild.state);
            assertEquals(1f, provider.getProgressBonuses().rachBurstDurationBonus, 0f);
            assertEquals(List.of(item.price), reported);
            game.app.getEventManager().removeHandler(handler);
        });
        // Closing and restarting on the same folder makes the following checks read the state back
        // from the save.
        game.close();

        game = DesktopGame.startToMenu(false, tmp.getRoot());
        game.run(() -> {
            ProgressModel model = provider().getProgressModel();
            assertEquals(ProgressModel.Item.State.OWN, model.findItemByKey("spell_rach0").state);
            assertEquals(ProgressModel.Item.State.AVAILABLE, model.findItemByKey("spell_rach0").leftChild.state);
            assertEquals(5, provider().getGoldAmount());
        });
    }

    @Test
    public void shortGoldIsRefusedByTheFundsCheckAndNeverSpentBelowZero() {
        game = DesktopGame.startToMenu(false, tmp.getRoot());
        game.run(() -> {
            GameDataProvider provider = provider();
            provider.addGold(1499);
            StageX stage = new StageX(new ExtendViewport(0, 0));
            // With 1499 gold, 1500 is refused and 1499 is accepted, so the check passes when gold
            // equals the amount. The throwaway zero-sized stage only hosts any message the check
            // may show.
            assertFalse(game.app.getMsgs().ensureSufficientFunds(stage, 1500));
            assertTrue(game.app.getMsgs().ensureSufficientFunds(stage, 1499));
            stage.dispose();

            ProgressModel.Item item = provider.getProgressModel().findItemByKey("spell_rach0");
            // 1499 − (1499 − price + 1) leaves price − 1; for a price of 50 that subtracts 1451
            // and leaves 49.
            provider.subGold(1499 - item.price + 1);
            try {
                // Both purchases throw IllegalStateException, and the checks after them show that
                // gold, item state and spell level are all unchanged.
                provider.getShopService().buyProgressItem(item.key);
                fail("bought with short gold");
            } catch (IllegalStateException expected) {
            }
            try {
                provider.getShopService().buySpellBlueprint();
                fail("gambled with short gold");
            } catch (IllegalStateException expected) {
            }
            assertEquals(item.price - 1, provider.getGoldAmount());
            assertEquals(ProgressModel.Item.State.AVAILABLE, item.state);
            assertEquals(1, provider.getHeroInfo(HeroType.RACH).getSpellInfo().getLevel());
        });
    }

    @Test
    public void aRevivalIsPaidFromTheRunsLootFirstThenFromTheGold() {
        // The tutorial flag is written into the save before startup. The test then presses P on
        // the menu and waits for GameScreen.
        writeTutorialCompleted();
        game = DesktopGame.startToMenu(false, tmp.getRoot());
        game.key(Input.Keys.P);
        game.waitForScreen("GameScreen");
        game.run(() -> {
            GameScreen screen = (GameScreen) game.app.getCurrentScreen();
            provider().addGold(500);
            screen.getSessionData().loot.addGold(120);

            // 100 is taken from the run's 120 loot, leaving 20, and the 500 gold is untouched.
            provider().getShopService().buyHeroRevival(screen, 100);
            assertEquals(20, screen.getSessionData().loot.getGoldAmount());
            assertEquals(500, provider().getGoldAmount());

            // For 300, the loot pays its remaining 20 and the gold pays the other 280: 500 − 280 =
            // 220.
            provider().getShopService().buyHeroRevival(screen, 300);
            assertEquals(0, screen.getSessionData().loot.getGoldAmount());
            assertEquals(220, provider().getGoldAmount());
        });
    }

    @Test
    public void anAdPaysMoreForEachAdWithinTheHourAndStartsOverAfterIt() {
        game = DesktopGame.startToMenu(false, tmp.getRoot());
        game.run(() -> {
            GameDataProvider provider = provider();
            // On a fresh save, the reward is 300 and grows by 25 with each ad shown. Paying it
            // twice gives 300 + 325 = 625 gold.
            assertEquals(300, provider.getAdRewardAmount());
            provider.adShown(provider.getAdRewardAmount());
            assertEquals(325, provider.getAdRewardAmount());
            provider.adShown(provider.getAdRewardAmount());
            assertEquals(625, provider.getGoldAmount());
            assertEquals(350, provider.getAdRewardAmount());

            // Moving the last ad time back exactly one hour is enough for the reward to start over
            // at 300.
            LocalGameDataStorage.setLastAdWatchTime(System.currentTimeMillis() - 60 * 60 * 1000);
            assertEquals(300, provider.getAdRewardAmount());
        });
    }

    private GameDataProvider provider() {
        return game.app.getDataProvider();
    }

    private void writeTutorialCompleted() {
        Properties prefs = new Properties();
        prefs.setProperty("tutorialCompleted", "true");
        // Writes the properties as XML under the save file name the game reads from this folder.
        try (OutputStream out = new FileOutputStream(new File(tmp.getRoot(), "getreact.save"))) {
            prefs.storeToXML(out, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Drives a running desktop game through the progress screen and the shop, asserting on live actors
 * and saved data. Each test writes a preferences file into a temporary folder and starts the game
 * at the menu with that folder. It reaches the progress screen by pressing P to begin a run and
 * tapping the first NewTokenMenuButton on the game stage. Game state is read and changed only
 * inside game.run or game.call, while taps and keys go in as input. The game field is replaced by
 * each test and closed in tearDown.
 */
package com.soldatix.magnetter.desktop;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.soldatix.magnetter.common.DebugPurchaseManager;
import com.soldatix.magnetter.data.GameDataProvider;
import com.soldatix.magnetter.data.GameDataUtil;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.gamescreen.GameScreen;
import com.soldatix.magnetter.gamescreen.ui.NewTokenMenuButton;
import com.soldatix.magnetter.progressscreen.GridItem;
import com.soldatix.magnetter.shopmsg.ShopMsg;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 52-55: the progress screen reached from the game intro, gold, and the shop's coin packs. */
public class ProgressJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DesktopGame game;

    @After
    public void tearDown() {
        // game is still null when startup failed before assignment, so the guard keeps the real
        // failure from being hidden by a NullPointerException.
        if (game != null) game.close();
        // gdx-pay keeps its manager in a static field; each test starts without one, as a fresh process does.
        PurchaseSystem.setManager(null);
    }

    @Test
    public void theGridShowsEveryItemOfTheTreeInItsState() {
        startToIntro(true);
        openProgress();

        game.run(() -> {
            // The number of GridItem actors on the screen stage must equal the number of items in
            // the progress model.
            List<Actor> gridItems = DesktopGame.findAll(game.screenStage(), a -> a instanceof GridItem);
            assertEquals(provider().getProgressModel().getItems().size, gridItems.size());
            for (ProgressModel.Item model : provider().getProgressModel().getItems()) {
                // Each model item is matched to its actor by reference (==), not by key, so every
                // item needs its own GridItem.
                GridItem gridItem = (GridItem) DesktopGame.find(game.screenStage(), a -> a instanceof GridItem && ((GridItem) a).getModel() == model);
                assertNotNull(model.key, gridItem);
                // The true flag makes libGDX Array.contains compare by identity, so only the exact
                // item objects of row 0 count as first-row items.
                boolean firstRow = provider().getProgressModel().getRows().get(0).items.contains(model, true);
                // On the fresh save written by startToIntro, row 0 items start AVAILABLE and every
                // other item starts CLOSED.
                assertEquals(model.key, firstRow ? ProgressModel.Item.State.AVAILABLE : ProgressModel.Item.State.CLOSED, model.state);
            }
        });
    }

    @Test
    public void buyingAnItemIsRefusedWithoutGoldThenTakesItsPriceOpensItsChildrenAndAppliesItsBonus() {
        startToIntro(true);
        // The hero entity taken here is compared against the current one later, which shows that
        // the game screen was rebuilt after leaving progress.
        Entity heroBefore = game.call(this::heroInGame);
        // The baseline multiplier for the final check, which expects exactly 0.5 more once the
        // item is owned.
        float multiplierBefore = game.call(() -> GameDataUtil.getScoreMultiplier(provider()));
        openProgress();

        // Tapping the score_mul_add0 grid item opens its card, which holds the ButtonUnlock used
        // below.
        game.tap(() -> DesktopGame.find(game.screenStage(), a -> a instanceof GridItem && ((GridItem) a).getModel().key.equals("score_mul_add0")), null);
        // The item card shows its framed picture.
        Actor picture = game.call(() -> DesktopGame.find(game.screenStage(), a -> named(a, "ImageFrame")));
        assertTrue(picture.getWidth() > 0 && picture.getHeight() > 0);
        game.tap(() -> DesktopGame.find(game.screenStage(), a -> named(a, "ButtonUnlock")), null);
        // With no gold, the unlock tap raises the insufficient-funds message box and the item
        // stays AVAILABLE.
        assertNotNull(game.call(() -> game.msgBox("msg_insufficient_funds")));
        assertEquals(ProgressModel.Item.State.AVAILABLE, game.call(() -> item("score_mul_add0").state));

        // Taps the message box's second button (index 1) so the card's unlock button can be tapped
        // again.
        game.tap(() -> DesktopGame.buttons(game.msgBox("msg_insufficient_funds")).get(1), null);
        game.run(() -> provider().addGold(60));
        game.tap(() -> DesktopGame.find(game.screenStage(), a -> named(a, "ButtonUnlock")), null);
        // Starting from zero, 60 gold is added and 10 is left after the purchase, so the item
        // costs 50.
        assertEquals(10, (int) game.call(() -> provider().getGoldAmount()));
        assertEquals(ProgressModel.Item.State.OWN, game.call(() -> item("score_mul_add0").state));
        // Owning an item makes both of its children AVAILABLE.
        assertEquals(ProgressModel.Item.State.AVAILABLE, game.call(() -> item("score_mul_add0").leftChild.state));
        assertEquals(ProgressModel.Item.State.AVAILABLE, game.call(() -> item("score_mul_add0").rightChild.state));
        // The bought key must already be in the stored data string, not only in memory.
        assertTrue(game.call(() -> Gdx.app.getPreferences("getreact.data").getString("data").contains("score_mul_add0")));

        game.key(Input.Keys.ESCAPE);
        game.waitForScreen("GameScreen");
        // After ESCAPE the screen name alone is not enough: waiting for a different hero entity
        // ensures the rebuilt world, which reads the new bonus, is in place.
        game.waitUntil("the game rebuilt", () -> heroInGame() != heroBefore);
        // The multiplier must equal the baseline plus 0.5, within 1e-4.
        assertEquals(multiplierBefore + 0.5f, game.call(() -> GameDataUtil.getScoreMultiplier(provider())), 1e-4f);
    }

    @Test
    public void helpShowsOnceByItselfAndTheScrollPositionIsRemembered() {
        // helpSeen false leaves firstProgressTreeShown unwritten, so the help opens by itself on
        // the first visit.
        startToIntro(false);
        openProgress();
        game.waitUntil("help shown by itself", () -> DesktopGame.find(game.screenStage(), this::isHelp) != null);
        // The 1.2 s idle lets the help finish appearing before ESCAPE is sent.
        game.idle(1200);
        game.key(Input.Keys.ESCAPE);
        game.waitUntil("help closed", () -> DesktopGame.find(game.screenStage(), this::isHelp) == null);
        // PressButton brings the help back on demand, even after it has been shown once.
        game.tap(() -> DesktopGame.find(game.screenStage(), a -> named(a, "PressButton")), null);
        assertNotNull(game.call(() -> DesktopGame.find(game.screenStage(), this::isHelp)));
        game.idle(1200);
        game.key(Input.Keys.ESCAPE);
        game.waitUntil("help closed", () -> DesktopGame.find(game.screenStage(), this::isHelp) == null);
        game.run(() -> {
            ScrollPane pane = (ScrollPane) DesktopGame.find(game.screenStage(), a -> a instanceof ScrollPane);
            // Scrolls to y 200 before leaving, so the next visit can be checked for that exact
            // position.
            pane.setScrollY(200);
        });
        game.tap(() -> DesktopGame.find(game.screenStage(), a -> named(a, "BackButton")), null);
        game.waitForScreen("GameScreen");

        openProgress();
        // On the second visit the pane must come back to exactly 200.
        game.waitUntil("scroll restored", () -> ((ScrollPane) DesktopGame.find(game.screenStage(), a -> a instanceof ScrollPane)).getScrollY() == 200);
        game.idle(1000);
        // After a further second the help has still not opened, because it opens by itself only
        // once.
        assertNull(game.call(() -> DesktopGame.find(game.screenStage(), this::isHelp)));
    }

    @Test
    public void withoutAStoreAPackPurchaseChangesNothing() {
        // debug false starts the game without the debug purchase manager used in the next test.
        startToMenuWith(true, false);
        // S opens the shop.
        game.key(Input.Keys.S);
        game.tap(() -> DesktopGame.find(game.screenStage(), a -> named(a, "ShopPurchItem")), null);

        assertEquals(0, (int) game.call(() -> provider().getGoldAmount()));
        // Gold stays 0, and the shop message is still open and touchable.
        assertNotNull(game.call(() -> DesktopGame.find(game.screenStage(), a -> a instanceof ShopMsg && a.isTouchable())));
    }

    @Test
    public void anApprovedPackPurchaseAddsItsGoldAndSavesIt() {
        startToMenuWith(true, true);
        game.key(Input.Keys.S);
        game.tap(() -> DesktopGame.find(game.screenStage(), a -> named(a, "ShopPurchItem")), null);
        // The first tap with the debug manager adds nothing, because approvePurchasesForTests is
        // still false.
        assertEquals(0, (int) game.call(() -> provider().getGoldAmount()));

        // Switches the debug manager to approve purchases, so the next tap completes.
        game.run(() -> ((DebugPurchaseManager) game.app.getParams().purchaseManager).approvePurchasesForTests = true);
        game.tap(() -> DesktopGame.find(game.screenStage(), a -> named(a, "ShopPurchItem")), null);
        // The approved pack adds 25,000 gold.
        assertEquals(25_000, (int) game.call(() -> provider().getGoldAmount()));
        game.waitUntil("the shop closed", () -> DesktopGame.find(game.screenStage(), a -> a instanceof ShopMsg) == null);
        game.close();

        // Restarting from the same temporary root with debug off shows that the gold was saved,
        // not only held in memory.
        game = DesktopGame.startToMenu(false, tmp.getRoot());
        assertEquals(25_000, (int) game.call(() -> provider().getGoldAmount()));
    }

    // --- helpers ---

    private void startToMenuWith(boolean helpSeen, boolean debug) {
        // Writes getreact.save into the temporary root as XML Properties before startup, always
        // marking the tutorial as completed and, when helpSeen is true, the first progress tree as
        // shown. Any I/O error becomes an AssertionError, so the test fails at this point instead
        // of the method having to declare checked exceptions.
        try {
            Properties prefs = new Properties();
            prefs.setProperty("tutorialCompleted", "true");
            if (helpSeen) prefs.setProperty("firstProgressTreeShown", "true");
            try (OutputStream out = new FileOutputStream(new File(tmp.getRoot(), "getreact.save"))) {
                prefs.storeToXML(out, null);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        game = DesktopGame.startToMenu(debug, tmp.getRoot());
    }

    private void startToIntro(boolean helpSeen) {
        startToMenuWith(helpSeen, false);
        // P starts a run from the menu, and the test waits for its intro, where the progress
        // button is shown.
        game.key(Input.Keys.P);
        game.waitForIntro();
    }


    private void openProgress() {
        // Takes the first NewTokenMenuButton on the game stage; the list is empty if no such
        // button is shown, and get(0) then throws.
        game.tap(() -> DesktopGame.findAll(game.gameStage(), a -> a instanceof NewTokenMenuButton).get(0), null);
        game.waitForScreen("ProgressScreen");
    }

    private boolean isHelp(Actor a) {
        // Matching on the simple class name alone means a class with that name in any package also
        // counts.
        return a.getClass().getSimpleName().equals("ProgressHelpMsg");
    }

    private static boolean named(Actor a, String simpleName) {
        return a.getClass().getSimpleName().equals(simpleName);
    }

    private ProgressModel.Item item(String key) {
        return provider().getProgressModel().findItemByKey(key);
    }

    private GameDataProvider provider() {
        return game.app.getDataProvider();
    }

    private Entity heroInGame() {
        // The cast fails unless the current screen is a GameScreen, so callers must be inside a
        // run.
        return ((GameScreen) game.app.getCurrentScreen()).getHero();
    }

}

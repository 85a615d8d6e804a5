/*
 * Enters GameScreen from a fresh save and asks the screen's revival handler whether it would offer
 * a revive at chosen heights. The price is read from the HeroRevivalProposalInfo the handler
 * dispatches. Complexity is raised by buying the progress items game_complexity0 and
 * game_complexity1, and onRevivalCompleted counts a revive for the run.
 */
package com.soldatix.magnetter.gamescreen.common.hero;

import com.badlogic.gdx.Input;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.LocalGameDataStorage;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.desktop.DesktopGame;
import com.soldatix.magnetter.gamescreen.GameScreen;
import com.soldatix.magnetter.gamescreen.events.HeroRevivalProposalInfo;
import com.soldatix.magnetter.gamescreen.gamestate.StateManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/** When a fatal hit offers a revive, and its price: ceil(height / 10) * 25, doubled per revive of the run. */
public class HeroRevivalHandlerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private GameScreen screen;
    private int price;

    /** Offers a revive at the given height; returns the offered price, or -1 when none is offered. */
    private int offerAt(float height) {
        // -1 means no event was seen; the handler registered in the test overwrites it.
        price = -1;
        screen.getSessionData().setHeight(height);
        boolean shown = screen.getUtils().revivalHandler.tryShowRevivalMsg();
        // The handler's return value and the event must agree.
        assertEquals(shown, price >= 0);
        return price;
    }

    /** Buys a complexity item of the progress tree, as the progress screen does. */
    private static void buy(String key) {
        ProgressModel.Item item = App.inst().getDataProvider().getProgressModel().findItemByKey(key);
        // Forcing AVAILABLE and granting exactly the item's price lets the purchase go through
        // wherever the item sits in the tree.
        item.state = ProgressModel.Item.State.AVAILABLE;
        App.inst().getDataProvider().addGold(item.price);
        App.inst().getDataProvider().getShopService().buyProgressItem(key);
    }

    @Test
    public void offerDependsOnComplexityAndHeightAndThePriceDoublesPerRevive() throws Exception {
        DesktopGame game = DesktopGame.startToMenu(false, tmp.newFolder());
        game.run(LocalGameDataStorage::tutorialCompleted);
        game.key(Input.Keys.P);
        game.waitForScreen("GameScreen");
        screen = game.call(() -> (GameScreen) game.app.getCurrentScreen());
        game.waitUntil("intro", () -> screen.getStateManager().getState() == StateManager.State.INTRO);
        game.run(() -> {
            screen.getEventManager().addHandler((info, source) -> price = ((HeroRevivalProposalInfo) info).getPrice(),
                    HeroRevivalProposalInfo.class);
            // EASY never offers.
            assertEquals(-1, offerAt(1000));

            buy("game_complexity0");
            // At this complexity 299 is below the threshold and 300 is the first height offered.
            assertEquals(-1, offerAt(299));
            // Worked: ceil(345 / 10) = 35, and 35 × 25 = 875; for 300 it is 30 × 25 = 750.
            assertEquals(875, offerAt(345));
            assertEquals(750, offerAt(300));
            screen.getUtils().revivalHandler.onRevivalCompleted();
            // One revive doubles the price: 875 × 2 = 1750.
            assertEquals(1750, offerAt(345));

            buy("game_complexity1");
            assertEquals(-1, offerAt(199));
            // Worked: ceil(200 / 10) × 25 = 500, doubled by the earlier revive to 1000; the revive
            // count survives the complexity change.
            assertEquals(1000, offerAt(200));
        });
        game.close();
    }
}

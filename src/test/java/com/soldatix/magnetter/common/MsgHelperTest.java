/*
 * Drives a real desktop game to the progress screen and checks the gold check that guards the
 * Unlock button, one gold on either side of the item's price. Each test starts a fresh game in its
 * own temporary folder and sets the balance to an exact amount on the game thread. It then opens
 * the progress screen, reads the screen's private stage by reflection, and clicks the item
 * followed by Unlock on the message that opens. With exactly enough gold, the purchase completes
 * and the gold reaches zero. With one gold short, the item stays available and a message box
 * offers the shop. The after-method closes each game so no window outlives its test.
 */
package com.soldatix.magnetter.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.soldatix.magnetter.common.scene2d.StageX;
import com.soldatix.magnetter.common.scene2d.msgbox.MsgBox;
import com.soldatix.magnetter.common.scene2d.msgbox.MsgButton;
import com.soldatix.magnetter.data.LocalGameDataStorage;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.desktop.DesktopGame;
import com.soldatix.magnetter.progressscreen.GridItem;
import com.soldatix.magnetter.progressscreen.ProgressItemMsg;
import com.soldatix.magnetter.progressscreen.ProgressScreen;
import com.soldatix.magnetter.shopmsg.ShopMsg;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.lang.reflect.Field;

import static org.junit.Assert.*;

/** The insufficient-funds check in front of a purchase, on the progress item's Unlock button. */
public class MsgHelperTest {

    /**
     * unlockWithGold asserts that this item costs 50, so the two tests pass 50 and 49 to sit
     * exactly on and just under the price.
     */
    private static final String ITEM = "score_mul_add0";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DesktopGame game;
    private StageX stage;
    private ProgressModel.Item item;

    @After
    public void close() {
        if (game != null) game.close();
    }

    /** Opens the progress screen with the given gold and presses Unlock on the item's message. */
    private void unlockWithGold(int gold) throws Exception {
        game = DesktopGame.startToMenu(false, tmp.newFolder());
        game.run(() -> {
            // Marks the first progress tree as already shown, so the screen opens without its
            // first-visit help message covering the grid.
            LocalGameDataStorage.firstFirstProgressTreeShown();
            // Adding the difference sets the balance to exactly gold from any starting amount:
            // starting at 30 with gold 49 adds 19, and a start above gold adds a negative amount.
            game.app.getDataProvider().addGold(gold - game.app.getDataProvider().getGoldAmount());
            game.app.showScreen(new ProgressScreen(), true);
        });
        game.waitForScreen("ProgressScreen");
        stage = game.call(() -> {
            // The screen keeps its stage in a private field. game.call reads it on the game thread
            // and hands the value back to the test thread.
            Field f = ProgressScreen.class.getDeclaredField("stage");
            f.setAccessible(true);
            return (StageX) f.get(game.app.getCurrentScreen());
        });
        item = game.call(() -> game.app.getDataProvider().getProgressModel().findItemByKey(ITEM));
        assertEquals(50, item.price);
        game.run(() -> {
            // Both clicks run in one game-thread task, so the item message is already on the stage
            // when the Unlock button is looked up by its simple class name.
            DesktopGame.click(DesktopGame.find(stage, a -> a instanceof GridItem && ((GridItem) a).getModel() == item));
            DesktopGame.click(DesktopGame.find(stage, a -> a.getClass().getSimpleName().equals("ButtonUnlock")));
        });
    }

    /**
     * Searches the stage on the game thread and returns null when no actor of that type is
     * present.
     */
    private Actor find(Class<?> type) {
        return game.call(() -> DesktopGame.find(stage, type::isInstance));
    }

    @Test
    public void exactlyEnoughGoldLetsThePurchaseThrough() throws Exception {
        unlockWithGold(50);
        assertEquals(0, (int) game.call(() -> game.app.getDataProvider().getGoldAmount()));
        assertEquals(ProgressModel.Item.State.OWN, item.state);
        // The insufficient-funds box would appear at once, but the item message only leaves after
        // it closes, so that part is waited for rather than asserted.
        assertNull("no insufficient-funds message", find(MsgBox.class));
        game.waitUntil("item message closed", () -> DesktopGame.find(stage, a -> a instanceof ProgressItemMsg) == null);
    }

    @Test
    public void shortGoldRefusesThePurchaseAndOffersTheShop() throws Exception {
        unlockWithGold(49);
        assertEquals(49, (int) game.call(() -> game.app.getDataProvider().getGoldAmount()));
        assertEquals(ProgressModel.Item.State.AVAILABLE, item.state);
        MsgBox<?> msgBox = (MsgBox<?>) find(MsgBox.class);
        assertNotNull("insufficient-funds message", msgBox);
        // The funds box opens on top of the item message; the item message is not replaced.
        assertNotNull("the item message stays open", find(ProgressItemMsg.class));

        // Its first button is the "buy" one that opens the shop.
        game.run(() -> DesktopGame.click(DesktopGame.find(stage, a -> a instanceof MsgButton)));
        // The shop opens at once, while the funds box leaves later. The box is gone once its stage
        // is null.
        assertNotNull(find(ShopMsg.class));
        game.waitUntil("insufficient-funds message closed", () -> msgBox.getStage() == null);
    }
}

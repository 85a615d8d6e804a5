/*
 * Checks the progress tree loaded from the shipped item data inside one real game, started for the
 * whole class by DesktopGame with its preferences in a temporary folder. Every test runs its body
 * on the game's thread through game.run and first reloads the model from the file, so it sees the
 * file's states. One test buys an item through the shop service and checks which items open. The
 * other walks every row, checking column counts, descriptions, parent links and prices, then
 * matches the set of item keys against the keys of the bonus appliers.
 */
package com.soldatix.magnetter.data.progress;

import com.soldatix.magnetter.desktop.DesktopGame;
import com.soldatix.magnetter.data.progress.ProgressModel.Item;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static com.soldatix.magnetter.data.progress.ProgressModel.Item.State.*;
import static org.junit.Assert.*;

/** The progress tree read from the shipped progress_items.json inside the game (descriptions and events need the App). */
public class ProgressTreeTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static DesktopGame game;

    @BeforeClass
    public static void start() throws Exception {
        // Started without debug, so the app's debug keys stay off.
        game = DesktopGame.startToMenu(false, tmp.newFolder());
    }

    @AfterClass
    public static void close() {
        game.close();
    }

    /** The game's model, read again from the file. */
    private static ProgressModel model() {
        ProgressModel model = game.app.getDataProvider().getProgressModel();
        model.loadFromJson();
        return model;
    }

    @Test
    public void buyingAnItemOpensItsChildren() {
        game.run(() -> {
            ProgressModel model = model();
            Item parent = model.findItemByKey("score_mul_add0");
            assertEquals(AVAILABLE, parent.state);
            assertEquals(CLOSED, parent.leftChild.state);
            assertEquals(CLOSED, parent.rightChild.state);

            // Adding exactly the price first lets the purchase go through whatever gold the stored
            // save held.
            game.app.getDataProvider().addGold(parent.price);
            game.app.getDataProvider().getShopService().buyProgressItem(parent.key);

            assertEquals(OWN, parent.state);
            assertEquals(AVAILABLE, parent.leftChild.state);
            assertEquals(AVAILABLE, parent.rightChild.state);
            assertEquals("an item under other parents stays closed", CLOSED, model.findItemByKey("spell_gvido0").state);
        });
    }

    @Test
    public void theShippedTreeIsWholeAndEveryBonusCanBeBought() {
        game.run(() -> {
            ProgressModel model = model();
            assertTrue(model.getRows().size > 1);
            Set<String> keys = new HashSet<>();
            for (ProgressModel.Row row : model.getRows()) {
                // Rows alternate in width: row 0 holds 4 columns, row 1 holds 3, row 2 holds 4,
                // and so on.
                assertEquals(row.rowNum % 2 == 0 ? 4 : 3, row.maxColumns);
                for (Item item : row.items) {
                    keys.add(item.key);
                    assertFalse(item.key + " has a description", item.description.isEmpty());
                    // Row 0 holds the roots, which have no parents to check.
                    if (row.rowNum == 0) continue;
                    assertTrue(item.key + " has a parent", item.leftParent != null || item.rightParent != null);
                    for (Item parent : new Item[]{item.leftParent, item.rightParent}) {
                        // Prices never fall along a parent link, so every item costs at least as
                        // much as each of its parents.
                        if (parent != null) assertTrue(item.key + " costs at least its parent", item.price >= parent.price);
                    }
                }
            }
            Map<String, ProgressBonuses.BonusApplier> appliers = new HashMap<>();
            ProgressBonusAppliers.fill(appliers);
            // Set equality means every item key has an applier and no applier is left without an
            // item; a key repeated in the tree would collapse in the set.
            assertEquals("items and bonus appliers", appliers.keySet(), keys);
        });
    }
}

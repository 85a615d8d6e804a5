/*
 * Checks ProgressModel.correct on trees built by hand through the item helper, which adds rows as
 * needed and links each item to a left parent only. The first test gives correct a tree whose
 * states disagree with its links and checks every item afterwards. The second gives it the shape
 * of a new game's tree, with one available root and closed items below it, and expects correct to
 * report no change. correct logs through Gdx.app, so the first test installs a do-nothing
 * Application proxy before calling it.
 */
package com.soldatix.magnetter.data.progress;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import org.junit.Test;

import java.lang.reflect.Proxy;

import static com.soldatix.magnetter.data.progress.ProgressModel.Item.State.*;
import static org.junit.Assert.*;

/** ProgressModel.correct on a small hand-made tree: items without an owned parent are closed,
 * row by row, so the closing spreads down the whole tree in one pass. */
public class ProgressModelTest {

    @Test
    public void correctClosesItemsWithoutAnOwnedParentDownTheWholeTree() {
        // Only Gdx.app.log is used by correct(); it is dropped.
        Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Application.class}, (proxy, method, args) -> null);
        ProgressModel model = new ProgressModel();
        ProgressModel.Item a = item(model, 0, OWN, null);
        ProgressModel.Item b = item(model, 0, CLOSED, null);
        ProgressModel.Item c = item(model, 1, CLOSED, a);
        ProgressModel.Item d = item(model, 1, OWN, b);
        ProgressModel.Item e = item(model, 2, OWN, d);
        ProgressModel.Item f = item(model, 2, AVAILABLE, c);

        // Rows are walked from 0 down, so d is closed (its parent b is not owned) before e is
        // looked at, and e then closes in the same pass. f closes because c is only AVAILABLE; c
        // opens because a is OWN; b, a root, becomes AVAILABLE.
        assertTrue(model.correct());

        assertEquals(OWN, a.state);
        assertEquals(AVAILABLE, b.state);
        assertEquals(AVAILABLE, c.state);
        assertEquals(CLOSED, d.state);
        assertEquals(CLOSED, e.state);
        assertEquals(CLOSED, f.state);
    }

    @Test
    public void aNewGamesTreeIsNotReportedAsBroken() {
        ProgressModel model = new ProgressModel();
        ProgressModel.Item a = item(model, 0, AVAILABLE, null);
        ProgressModel.Item b = item(model, 1, CLOSED, a);
        item(model, 2, CLOSED, b);

        // The root is available and every closed item's parent is not owned, so there is nothing
        // to correct and correct returns false.
        assertFalse(model.correct());
    }

    /**
     * Adds empty Rows until index row exists, then appends an Item with only state and leftParent
     * set, so rightParent stays unset and each item has one parent.
     */
    private static ProgressModel.Item item(ProgressModel model, int row, ProgressModel.Item.State state, ProgressModel.Item parent) {
        while (model.getRows().size <= row) {
            model.getRows().add(new ProgressModel.Row());
        }
        ProgressModel.Item item = new ProgressModel.Item();
        item.state = state;
        item.leftParent = parent;
        model.getRows().get(row).items.add(item);
        return item;
    }
}

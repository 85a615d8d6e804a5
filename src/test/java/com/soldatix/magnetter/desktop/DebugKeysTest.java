/*
 * Drives the app's global debug keys through a real desktop game, started per test in a fresh
 * temporary preferences folder and closed after the test if one was started. Each raw key code is
 * sent with DesktopGame.key on the game's thread, and its effect is read back with game.call. The
 * tests read the current screen, the stored locale and language, the first progress item's
 * description, the gold after a restart, and the modals on the app's overlay, which are reached
 * through private fields by reflection. The last test starts without debug and checks that the
 * same codes change nothing.
 */
package com.soldatix.magnetter.desktop;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.i18n.Language;
import com.soldatix.magnetter.common.scene2d.ModalHolder;
import com.soldatix.magnetter.data.LocalGameDataStorage;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.gamescreen.GameScreen;
import com.soldatix.magnetter.menuscreen.MenuScreen;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** App's global debug keys (raw codes 248-254), from the desktop start with the argument debug. */
public class DebugKeysTest {

    @Rule
    public TemporaryFolder prefs = new TemporaryFolder();

    private DesktopGame game;

    @After
    public void close() {
        if (game != null) {
            game.close();
        }
    }

    @Test
    public void suspendHoldShowsTheWaitLayerThatTakesTheInputUntilTheRelease() {
        game = DesktopGame.startToMenu(true, prefs.getRoot());

        game.key(248);
        // 248 puts exactly one modal layer on the overlay's stage.
        assertEquals(1, (int) game.call(this::suspendLayers));
        game.key(Input.Keys.P);
        // P on the menu would start a game; half a second later the menu is still current, so the
        // layer swallowed the key.
        game.idle(500);
        assertTrue(game.call(() -> game.app.getCurrentScreen() instanceof MenuScreen));

        // 249 ends the hold; the layer is removed later, so the test waits for it before P is sent
        // again and opens the game screen.
        game.key(249);
        game.waitUntil("the wait layer gone", () -> suspendLayers() == 0);
        game.key(Input.Keys.P);
        game.waitForScreen("GameScreen");
    }

    @Test
    public void newGameScreenReplacesTheMenuAndRestartLoadsTheAppAgain() {
        game = DesktopGame.startToMenu(true, prefs.getRoot());

        game.key(250);
        // The switch is already done once the key's runnable returns, so the screen is checked
        // without waiting.
        assertTrue(game.call(() -> game.app.getCurrentScreen() instanceof GameScreen));

        game.key(251);
        // 251 goes through LoadScreen and ends at the menu again.
        assertTrue(game.call(() -> game.app.getCurrentScreen().getClass().getSimpleName().equals("LoadScreen")));
        game.waitForScreen("MenuScreen");
    }

    @Test
    public void nextLanguageIsStoredAndReloadingLocalizationRereadsTheDescriptions() {
        game = DesktopGame.startToMenu(true, prefs.getRoot());
        // The English text is read before the language changes, for comparison.
        String english = game.call(() -> firstItem().description);

        game.key(253);
        assertEquals(Language.RU, game.call(I18n::getLocale));
        assertEquals(Language.RU, game.call(LocalGameDataStorage::getLanguage));
        // Switching the language alone leaves the loaded descriptions as they were; they change
        // only after 252 reloads localization.
        assertEquals(english, game.call(() -> firstItem().description));

        game.key(252);
        assertNotEquals(english, game.call(() -> firstItem().description));
        // After the reload each description is the localized text of the key "pd_" plus the item's
        // key.
        assertEquals(game.call(() -> I18n.get("pd_" + firstItem().key)), game.call(() -> firstItem().description));
    }

    @Test
    public void saveKeyStoresTheGameDataLocally() {
        game = DesktopGame.startToMenu(true, prefs.getRoot());
        int gold = game.call(() -> game.app.getDataProvider().getGoldAmount());
        game.run(() -> game.app.getDataProvider().addGold(123));

        // 254 stores the data; the game is then closed and started again on the same folder, so
        // the added gold can only come from the save written to disk.
        game.key(254);
        game.close();

        game = DesktopGame.startToMenu(true, prefs.getRoot());
        assertEquals(gold + 123, (int) game.call(() -> game.app.getDataProvider().getGoldAmount()));
    }

    @Test
    public void withoutDebugTheKeysDoNothing() {
        game = DesktopGame.startToMenu(false, prefs.getRoot());

        // All seven codes from 248 to 254 inclusive.
        for (int keycode = 248; keycode <= 254; keycode++) {
            game.key(keycode);
        }
        // Gives any screen change or layer time to appear before the checks.
        game.idle(300);

        assertTrue(game.call(() -> game.app.getCurrentScreen() instanceof MenuScreen && suspendLayers() == 0));
        // The language is still EN, so 253 did nothing.
        assertEquals(Language.EN, game.call(LocalGameDataStorage::getLanguage));
    }

    private ProgressModel.Item firstItem() {
        return game.app.getDataProvider().getProgressModel().getItems().first();
    }

    /** Modals on the overlay's stage; App keeps the overlay in a private field. */
    private int suspendLayers() {
        try {
            Field overlay = game.app.getClass().getDeclaredField("overlayScene");
            overlay.setAccessible(true);
            Object scene = overlay.get(game.app);
            Field stage = scene.getClass().getDeclaredField("stage");
            stage.setAccessible(true);
            // Only the stage's top-level actors are checked, and any number of ModalHolder actors
            // reads as 1.
            return ((Stage) stage.get(scene)).getActors().select(a -> a instanceof ModalHolder).iterator().hasNext() ? 1 : 0;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

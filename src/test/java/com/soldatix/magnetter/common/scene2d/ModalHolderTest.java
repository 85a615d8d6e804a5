/*
 * Runs a real game to the progress screen and checks how modal messages behave. A modal takes the
 * keyboard focus when shown, and an outside tap or BACK dismisses only the top modal. Focus then
 * returns to the modal below, or to none. A shared recorder collects dismissed modals in order,
 * because onDismissing is called at once while removal from the stage waits for a fade. Taps and
 * keys go straight to Gdx.input's processor on the game thread, the same path real input takes.
 * That path includes the short delays during which a fresh modal ignores taps and BACK.
 */
package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.soldatix.magnetter.common.scene2d.msgbox.MsgBox;
import com.soldatix.magnetter.data.LocalGameDataStorage;
import com.soldatix.magnetter.desktop.DesktopGame;
import com.soldatix.magnetter.progressscreen.GridItem;
import com.soldatix.magnetter.progressscreen.ProgressItemMsg;
import com.soldatix.magnetter.progressscreen.ProgressScreen;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** Modals on the progress screen: dismissing by an outside tap and by BACK, and the keyboard focus stack. */
public class ModalHolderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DesktopGame game;

    /** The modals whose onDismissing was called, in order. */
    private final List<ModalHolder> dismissed = new ArrayList<>();

    /**
     * Attached only to the modals under test, so an entry in dismissed always names one of them.
     */
    private final ModalHolder.LifecycleListener recorder = new ModalHolder.LifecycleListener() {
        @Override
        public void onShowing(ModalHolder modalHolder) {
        }

        @Override
        public void onDismissing(ModalHolder modalHolder) {
            dismissed.add(modalHolder);
        }
    };

    @After
    public void close() {
        if (game != null) game.close();
    }

    /** Menu -> progress screen, as the intro's progress button and the affordable-item message open it. */
    private StageX openProgressScreen(boolean helpShown) throws Exception {
        game = DesktopGame.startToMenu(false, tmp.newFolder());
        game.run(() -> {
            // Without the first-visit flag set, the progress screen opens its help message by
            // itself.
            if (helpShown) LocalGameDataStorage.firstFirstProgressTreeShown();
            game.app.showScreen(new ProgressScreen(), true);
        });
        game.waitForScreen("ProgressScreen");
        return game.call(() -> {
            Field f = ProgressScreen.class.getDeclaredField("stage");
            f.setAccessible(true);
            return (StageX) f.get(game.app.getCurrentScreen());
        });
    }

    private Actor waitForActor(StageX stage, Class<?> type) {
        // Waits until the actor exists, then fetches it in a second call, because the wait's
        // condition can return only a boolean.
        game.waitUntil(type.getSimpleName(), () -> DesktopGame.find(stage, type::isInstance) != null);
        return game.call(() -> DesktopGame.find(stage, type::isInstance));
    }

    /** A tap at the window's top-left corner, outside any modal's content; runs on the game thread. */
    private static void tapCorner() {
        // Screen coordinates start at the window's top-left corner. Sending both touchDown and
        // touchUp makes a complete tap.
        Gdx.input.getInputProcessor().touchDown(5, 5, 0, 0);
        Gdx.input.getInputProcessor().touchUp(5, 5, 0, 0);
    }

    @Test
    public void outsideTapDismissesTheProgressHelpAndInputGoesBackToTheScreen() throws Exception {
        StageX stage = openProgressScreen(false);
        game.waitUntil("the help on the first progress screen", () ->
                DesktopGame.find(stage, a -> a.getClass().getSimpleName().equals("ProgressHelpMsg")) != null);
        ModalHolder help = (ModalHolder) game.call(() ->
                DesktopGame.find(stage, a -> a.getClass().getSimpleName().equals("ProgressHelpMsg")));
        game.run(() -> help.lifecycleListener(recorder));
        // The help holds the keyboard focus as soon as it is on the stage.
        assertSame(help, game.call(stage::getKeyboardFocus));

        // The help ignores taps for its first second, so tap until one dismisses it.
        game.waitUntil("help dismissed by a tap", () -> {
            tapCorner();
            return !dismissed.isEmpty();
        });
        assertEquals(1, dismissed.size());
        assertSame(help, dismissed.get(0));
        // Once the help is dismissed, no actor holds the focus and the screen itself is still
        // showing.
        assertNull(game.call(stage::getKeyboardFocus));
        assertEquals("ProgressScreen", game.call(() -> game.app.getCurrentScreen().getClass().getSimpleName()));
        game.waitUntil("help removed after its fade", () -> help.getStage() == null);

        // With the modal gone, BACK reaches the screen again and closes it.
        game.key(Input.Keys.BACK);
        game.waitForScreen("MenuScreen");
    }

    @Test
    public void backDismissesTheTopModalAndTheFocusReturnsToTheOneBelow() throws Exception {
        StageX stage = openProgressScreen(true);
        GridItem gridItem = (GridItem) game.call(() -> DesktopGame.find(stage,
                a -> a instanceof GridItem && ((GridItem) a).getModel().key.equals("score_mul_add0")));
        // With less than the 50 gold, Unlock cannot buy the item and has to show the
        // insufficient-funds box.
        assertTrue("a fresh player cannot pay the first items", game.call(() -> game.app.getDataProvider().getGoldAmount()) < 50);

        // The click, the listener setup and the tap all run in one game-thread task, so the tap
        // arrives while the item message is still fresh.
        ProgressItemMsg itemMsg = game.call(() -> {
            DesktopGame.click(gridItem);
            ProgressItemMsg msg = (ProgressItemMsg) DesktopGame.find(stage, a -> a instanceof ProgressItemMsg);
            msg.lifecycleListener(recorder);
            // A tap right after showing is swallowed but does not dismiss (preventDismissInput).
            tapCorner();
            return msg;
        });
        assertTrue(dismissed.isEmpty());
        assertSame(itemMsg, game.call(stage::getKeyboardFocus));

        // Unlock without the gold puts the insufficient-funds box on top; it takes the focus.
        game.run(() -> DesktopGame.click(DesktopGame.find(stage, a -> a.getClass().getSimpleName().equals("ButtonUnlock"))));
        MsgBox<?> msgBox = (MsgBox<?>) waitForActor(stage, MsgBox.class);
        assertSame(msgBox, game.call(stage::getKeyboardFocus));

        game.key(Input.Keys.BACK);
        // The funds box stops taking touches and gives the focus back to the item message. The
        // recorder is not attached to the box, so dismissed stays empty: the item message
        // underneath was not dismissed.
        assertEquals(Touchable.disabled, game.call(msgBox::getTouchable));
        assertSame(itemMsg, game.call(stage::getKeyboardFocus));
        assertTrue("only the top modal is dismissed", dismissed.isEmpty());

        // BACK too is ignored during the modal's first 0.25 s, so press until one dismisses it.
        game.waitUntil("item message dismissed by BACK", () -> {
            // Keys are sent straight to the processor inside the wait's condition, so each check
            // presses BACK once more.
            Gdx.input.getInputProcessor().keyDown(Input.Keys.BACK);
            Gdx.input.getInputProcessor().keyUp(Input.Keys.BACK);
            return !dismissed.isEmpty();
        });
        assertEquals(1, dismissed.size());
        assertSame(itemMsg, dismissed.get(0));
        // With both modals gone, focus is empty and the screen remains: the BACK that closed the
        // item message did not also close the screen.
        assertNull(game.call(stage::getKeyboardFocus));
        assertEquals("ProgressScreen", game.call(() -> game.app.getCurrentScreen().getClass().getSimpleName()));
    }
}

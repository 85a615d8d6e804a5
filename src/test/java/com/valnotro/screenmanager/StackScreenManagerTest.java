/*
 * Checks StackScreenManager by logging every lifecycle call of Recording screens and comparing the
 * log with the expected order. showScreen with true pushes over the current screen and keeps it;
 * with false it replaces and disposes it. setUp swaps Gdx.app and Gdx.graphics for proxies that
 * count exit calls, run posted runnables at once and report an 800x480 window. tearDown restores
 * the previous globals. Screens pass state downward through a Bundle: hide writes the closing
 * screen's flag, and the next show logs the flags it finds.
 */
package com.valnotro.screenmanager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class StackScreenManagerTest {

    private final List<String> log = new ArrayList<>();
    private int exits;
    private Application previousApp;
    private Graphics previousGraphics;

    private final StackScreenManager manager = new StackScreenManager() {
        @Override
        public void render() {
        }
    };

    @Before
    public void setUp() {
        previousApp = Gdx.app;
        previousGraphics = Gdx.graphics;
        Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Application.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("exit")) {
                        exits++;
                    } else if (method.getName().equals("postRunnable")) {
                        ((Runnable) args[0]).run();
                    }
                    // Every other method returns null; on a proxy, a method with a primitive
                    // return type would then throw NullPointerException.
                    return null;
                });
        // Only the size is answered, and each newly shown screen's expected "resize 800x480" entry
        // comes from here.
        Gdx.graphics = (Graphics) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{Graphics.class},
                (proxy, method, args) -> method.getName().equals("getWidth") ? 800
                        : method.getName().equals("getHeight") ? 480 : null);
    }

    @After
    public void tearDown() {
        Gdx.app = previousApp;
        Gdx.graphics = previousGraphics;
    }

    /** Menu -> Game -> Progress and back: the progress screen's flag reaches the game screen. */
    @Test
    public void pushedScreenClosesBackAndHandsItsBundleOn() {
        Screen menu = new Recording("menu", null);
        Screen game = new Recording("game", null);
        Screen progress = new Recording("progress", "new_item_owned");
        manager.showScreen(menu, false);
        manager.showScreen(game, true);
        manager.showScreen(progress, true);
        log.clear();

        manager.closeCurrentScreen();

        // The closed top screen is disposed, and the screen below is shown with the flag put in
        // its bundle, then resized. The game gets no create because it was created when first
        // pushed.
        assertEquals("[progress.hide, progress.dispose, game.show new_item_owned=true, game.resize 800x480]", log.toString());
        assertSame(game, manager.getCurrentScreen());
        log.clear();
        manager.closeCurrentScreen();
        assertSame(menu, manager.getCurrentScreen());
        assertEquals(0, exits);
    }

    @Test
    public void pushKeepsTheCoveredScreenAndReplaceDisposesIt() {
        Screen load = new Recording("load", "loaded");
        Screen menu = new Recording("menu", null);
        Screen game = new Recording("game", null);
        manager.showScreen(load, false);
        log.clear();

        manager.showScreen(menu, false);
        // Replacing disposes the old screen before creating the new one, and the bundle still
        // carries the old screen's flag into the new show.
        assertEquals("[load.hide, load.dispose, menu.create, menu.show loaded=true, menu.resize 800x480]", log.toString());
        log.clear();

        manager.showScreen(game, true);
        // The covered menu is only hidden, and the game's show carries no flag because the menu
        // has none.
        assertEquals("[menu.hide, game.create, game.show, game.resize 800x480]", log.toString());
    }

    @Test
    public void closingTheLastScreenEndsTheApp() {
        Screen menu = new Recording("menu", null);
        manager.showScreen(menu, false);
        log.clear();

        // The menu is alone, so closing it empties the stack, calls exit once and leaves no
        // current screen.
        manager.closeCurrentScreen();

        assertEquals("[menu.hide, menu.dispose]", log.toString());
        assertEquals(1, exits);
        assertNull(manager.getCurrentScreen());
    }

    @Test
    public void lifecycleReachesOnlyTheTopScreenAndDisposeEndsAll() {
        manager.showScreen(new Recording("menu", null), false);
        manager.showScreen(new Recording("game", null), true);
        log.clear();

        // pause, resume and resize reach only the top game screen. dispose then hides and disposes
        // the top, and only disposes the menu, which the push already hid.
        manager.pause();
        manager.resume();
        manager.resize(1024, 600);
        manager.dispose();

        assertEquals("[game.pause, game.resume, game.resize 1024x600, game.hide, game.dispose, menu.dispose]", log.toString());
        assertEquals(0, exits);
    }

    /** Logs its lifecycle; puts its flag (if any) into the bundle when hidden and logs flags it is shown with. */
    private class Recording extends BaseScreen {
        private final String name;
        private final String flag;

        Recording(String name, String flag) {
            this.name = name;
            this.flag = flag;
        }

        @Override
        public void create(ScreenManager manager) {
            log.add(name + ".create");
        }

        @Override
        public void show(Bundle inBundle) {
            String shown = name + ".show";
            // Only the two keys the tests use are looked up, each defaulting to false, so other
            // keys never reach the log.
            for (String key : new String[]{"new_item_owned", "loaded"}) {
                if (inBundle.get(key, false)) {
                    shown += " " + key + "=true";
                }
            }
            log.add(shown);
        }

        @Override
        public void resize(int width, int height) {
            log.add(name + ".resize " + width + "x" + height);
        }

        @Override
        public void pause() {
            log.add(name + ".pause");
        }

        @Override
        public void resume() {
            log.add(name + ".resume");
        }

        @Override
        public void hide(Bundle outBundle) {
            log.add(name + ".hide");
            if (flag != null) {
                outBundle.put(flag, true);
            }
        }

        @Override
        public void dispose() {
            log.add(name + ".dispose");
        }
    }
}

package com.soldatix.magnetter.desktop;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.math.Vector2;
import com.soldatix.magnetter.App;
import com.valnotro.screenmanager.Screen;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * Test helper: the real App from DesktopLauncher's own parts, in an LWJGL3 window (Xvfb in CI) on its own
 * thread, with its Preferences in a folder of the test's. Calls run on the game's thread between frames.
 */
public final class DesktopGame {

    public final App app;
    private final Thread thread;
    private final com.badlogic.gdx.Application previousApp = Gdx.app;
    private volatile Throwable failure;

    public DesktopGame(boolean debug, File prefsDir) {
        app = DesktopLauncher.createApp(debug);
        Lwjgl3ApplicationConfiguration config = DesktopLauncher.createConfig();
        config.setPreferencesConfig(prefsDir.getAbsolutePath() + "/", Files.FileType.Absolute);
        thread = new Thread(() -> {
            try {
                new Lwjgl3Application(app, config);
            } catch (Throwable t) {
                failure = t;
            }
        }, "game");
        thread.setDaemon(true);
        thread.start();
    }

    /** Starts the game and waits for the main menu. */
    public static DesktopGame startToMenu(boolean debug, File prefsDir) {
        DesktopGame game = new DesktopGame(debug, prefsDir);
        game.waitForScreen("MenuScreen");
        return game;
    }

    public <T> T call(Callable<T> callable) {
        CompletableFuture<T> future = new CompletableFuture<>();
        while (Gdx.app == previousApp) {
            check();
            sleep(50);
        }
        Gdx.app.postRunnable(() -> {
            try {
                future.complete(callable.call());
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        });
        long end = System.currentTimeMillis() + 60_000;
        while (true) {
            try {
                return future.get(100, TimeUnit.MILLISECONDS);
            } catch (java.util.concurrent.TimeoutException e) {
                check();
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError(e);
                }
            } catch (Exception e) {
                check();
                throw new AssertionError(e);
            }
        }
    }

    public void run(Runnable runnable) {
        call(() -> {
            runnable.run();
            return null;
        });
    }

    /** Waits, frame by frame, until the condition holds on the game's thread. */
    public void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (!call(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(50);
        }
    }

    public void waitForScreen(String simpleName) {
        waitUntil("screen " + simpleName, () -> {
            Screen screen = app.getCurrentScreen();
            return screen != null && screen.getClass().getSimpleName().equals(simpleName);
        });
    }

    /** Lets the game run for a while of real time. */
    public void idle(long millis) {
        sleep(millis);
        check();
    }

    /** A key press and release through the app's input processor, as the keyboard gives them. */
    public void key(int keycode) {
        run(() -> {
            Gdx.input.getInputProcessor().keyDown(keycode);
            Gdx.input.getInputProcessor().keyUp(keycode);
        });
    }

    /** A touch at a screen point (y down) through the app's input processor. */
    public void touch(int x, int y) {
        run(() -> {
            Gdx.input.getInputProcessor().touchDown(x, y, 0, 0);
            Gdx.input.getInputProcessor().touchUp(x, y, 0, 0);
        });
    }

    /** A click on an actor's centre, delivered to the actor's own listeners through its stage. Runs on the game's thread. */
    public static void click(Actor actor) {
        Stage stage = actor.getStage();
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        InputEvent event = new InputEvent();
        event.setStage(stage);
        event.setStageX(p.x);
        event.setStageY(p.y);
        event.setPointer(0);
        event.setButton(0);
        event.setType(InputEvent.Type.touchDown);
        actor.fire(event);
        event.reset();
        event.setStage(stage);
        event.setStageX(p.x);
        event.setStageY(p.y);
        event.setPointer(0);
        event.setButton(0);
        event.setType(InputEvent.Type.touchUp);
        actor.fire(event);
    }

    /** The first actor of the stage (depth first) that the predicate accepts, or null. Runs on the game's thread. */
    public static Actor find(Stage stage, Predicate<Actor> predicate) {
        return find(stage.getRoot(), predicate);
    }

    private static Actor find(Actor actor, Predicate<Actor> predicate) {
        if (predicate.test(actor)) {
            return actor;
        }
        if (actor instanceof com.badlogic.gdx.scenes.scene2d.Group) {
            for (Actor child : ((com.badlogic.gdx.scenes.scene2d.Group) actor).getChildren()) {
                Actor found = find(child, predicate);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public boolean isRunning() {
        return thread.isAlive();
    }

    /** Ends the app as its own exit does and waits for the window to close. */
    public void close() {
        if (thread.isAlive()) {
            Gdx.app.postRunnable(() -> Gdx.app.exit());
            join();
        }
    }

    public void join() {
        try {
            thread.join(60_000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        check();
    }

    private void check() {
        if (failure != null) {
            throw new AssertionError("the game failed", failure);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}

/*
 * Lets the test thread drive a running game: call posts a Callable to the game's thread with
 * postRunnable and blocks on a future until it completes. run, key, touch, waitUntil,
 * waitForScreen and tap are all built on call. Any Throwable that ends the game thread is kept in
 * failure and rethrown by check during the next wait, so a crash fails the test instead of hanging
 * it. The static helpers and stage getters touch the scene graph and must themselves run inside
 * call. close posts the app's exit and joins the thread.
 */
package com.soldatix.magnetter.desktop;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.math.Vector2;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.FadeWidget;
import com.soldatix.magnetter.common.scene2d.msgbox.MsgBox;
import com.soldatix.magnetter.common.scene2d.msgbox.MsgButton;
import com.soldatix.magnetter.common.scene2d.spine.SkeletonActor;
import com.soldatix.magnetter.gamescreen.GameScreen;
import com.valnotro.screenmanager.Screen;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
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
    /**
     * Captured by the field initializer before the constructor starts the thread, so it holds
     * whatever Gdx.app was before this window's application set itself there.
     */
    private final com.badlogic.gdx.Application previousApp = Gdx.app;
    /**
     * Written by the game thread and read by the test thread, hence volatile.
     */
    private volatile Throwable failure;

    public DesktopGame(boolean debug, File prefsDir) {
        app = DesktopLauncher.createApp(debug);
        Lwjgl3ApplicationConfiguration config = DesktopLauncher.createConfig();
        // Preferences go to absolute files in the test's folder; the path needs its trailing slash
        // because preference files are named inside it.
        config.setPreferencesConfig(prefsDir.getAbsolutePath() + "/", Files.FileType.Absolute);
        thread = new Thread(() -> {
            try {
                // The Lwjgl3Application constructor runs the main loop and returns only when the
                // app exits, so this thread lives exactly as long as the game.
                new Lwjgl3Application(app, config);
            } catch (Throwable t) {
                failure = t;
            }
        }, "game");
        // As a daemon the thread cannot keep the JVM alive when a test leaves a game running.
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
        // postRunnable needs the new application, which exists only once Gdx.app has changed from
        // the value seen at construction; until then a startup failure surfaces through check.
        while (Gdx.app == previousApp) {
            check();
            sleep(50);
        }
        // The runnable runs on the game's thread between frames, and every outcome, value or
        // exception, goes into the future.
        Gdx.app.postRunnable(() -> {
            try {
                future.complete(callable.call());
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        });
        // A 60 s limit, polled in 100 ms steps so a game crash is noticed within one step.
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
        // Returns only after the runnable has run on the game's thread, since call blocks.
        call(() -> {
            runnable.run();
            return null;
        });
    }

    /** Waits, frame by frame, until the condition holds on the game's thread. */
    public void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 60_000;
        // Each poll is a separate call, so the condition runs once per posted runnable with a 50
        // ms pause between polls; a single hung call has its own 60 s limit.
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
            // Before the first screen is set, the current screen is null and counts as not there
            // yet.
            return screen != null && screen.getClass().getSimpleName().equals(simpleName);
        });
    }

    /** Lets the game run for a while of real time. */
    public void idle(long millis) {
        sleep(millis);
        // The check after the sleep surfaces a crash that happened while the test was idle.
        check();
    }

    /** A key press and release through the app's input processor, as the keyboard gives them. */
    public void key(int keycode) {
        run(() -> {
            // Press and release come in the same runnable, so the app sees both before its next
            // frame.
            Gdx.input.getInputProcessor().keyDown(keycode);
            Gdx.input.getInputProcessor().keyUp(keycode);
        });
    }

    /** A touch at a screen point (y down) through the app's input processor. */
    public void touch(int x, int y) {
        run(() -> {
            // Coordinates are window pixels with y down, as the backend delivers them; pointer 0
            // and button 0 are a left press.
            Gdx.input.getInputProcessor().touchDown(x, y, 0, 0);
            Gdx.input.getInputProcessor().touchUp(x, y, 0, 0);
        });
    }

    /** A click on an actor's centre, delivered to the actor's own listeners through its stage. Runs on the game's thread. */
    public static void click(Actor actor) {
        // Fires events straight at the actor, which bypasses hit testing: the actor and its
        // ascendants' listeners get them even if another actor covers the point.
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
        // reset clears the first event's fields and flags, so all of them are set again for the
        // release.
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

    /**
     * Pre-order search: an actor is tested before its children, and children in their order, so
     * the topmost match in drawing order is not necessarily the one found.
     */
    private static Actor find(Actor actor, Predicate<Actor> predicate) {
        if (predicate.test(actor)) {
            return actor;
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                Actor found = find(child, predicate);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The game screen's UI stage. Runs on the game's thread. */
    public Stage gameStage() {
        // Only valid while a GameScreen is current; with another screen the cast throws.
        return ((GameScreen) app.getCurrentScreen()).getGameUi().getStage();
    }

    /** Waits for the game screen's intro. */
    public void waitForIntro() {
        waitForScreen("GameScreen");
        // Waits for a visible actor whose class is named Intro anywhere on the game UI's stage.
        waitUntil("intro shown", () -> find(gameStage(), a -> a.getClass().getSimpleName().equals("Intro") && a.isVisible()) != null);
    }

    /** The current screen's stage; the screens expose none, so their field is read. Runs on the game's thread. */
    public Stage screenStage() {
        try {
            // getDeclaredField looks only at the screen's own class, so a stage field declared in
            // a superclass is not found and becomes an AssertionError.
            java.lang.reflect.Field field = app.getCurrentScreen().getClass().getDeclaredField("stage");
            field.setAccessible(true);
            return (Stage) field.get(app.getCurrentScreen());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The open message box of the current screen that shows the text of a localization key. Runs on the game's thread. */
    public MsgBox<?> msgBox(String key, Object... args) {
        String text = I18n.get(key, args);
        // Boxes whose touch is disabled are skipped, and the text only has to contain the
        // localized string; with no match the result is null.
        return (MsgBox<?>) find(screenStage(), a -> a instanceof MsgBox && a.getTouchable() != Touchable.disabled
                && ((MsgBox<?>) a).getContent() instanceof Label
                && ((Label) ((MsgBox<?>) a).getContent()).getText().toString().contains(text));
    }

    public static List<Actor> buttons(MsgBox<?> box) {
        // All MsgButton actors at any depth in the box, in tree order.
        return findAll(box, a -> a instanceof MsgButton);
    }

    public static List<Actor> findAll(Stage stage, Predicate<Actor> predicate) {
        return findAll(stage.getRoot(), predicate);
    }

    /**
     * Unlike find, collects every match, including matches nested under a matching group.
     */
    public static List<Actor> findAll(Actor actor, Predicate<Actor> predicate) {
        List<Actor> found = new ArrayList<>();
        if (predicate.test(actor)) found.add(actor);
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                found.addAll(findAll(child, predicate));
            }
        }
        return found;
    }

    /**
     * A tap through the app's input processor at an actor's centre, or at one of its bones (where a skeleton
     * actor's bounding box sits), once the actor and its parents have ended their animations.
     */
    public void tap(Callable<Actor> target, String boneName) {
        // First call: for every ScrollPane among the target's ascendants, the target's origin is
        // converted into the pane's widget coordinates and scrolled to the centre on both axes;
        // updateVisualScroll applies it at once instead of animating. The actor null check keeps a
        // missing target from failing here.
        call(() -> {
            // As a player would, scroll the target into view first.
            Actor actor = target.call();
            for (Actor a = actor; actor != null && a != null; a = a.getParent()) {
                if (a instanceof ScrollPane) {
                    ScrollPane pane = (ScrollPane) a;
                    Vector2 p = actor.localToAscendantCoordinates(pane.getActor(), new Vector2());
                    pane.scrollTo(p.x, p.y, actor.getWidth(), actor.getHeight(), true, true);
                    pane.updateVisualScroll();
                }
            }
            return null;
        });
        // Settled means the target is on a stage, no FadeWidget is anywhere on that stage, and
        // neither the target nor any ascendant still has actions.
        waitUntil("a settled target", () -> {
            Actor actor = target.call();
            if (actor == null || actor.getStage() == null) return false;
            if (find(actor.getStage(), a -> a instanceof FadeWidget) != null) return false;
            for (Actor a = actor; a != null; a = a.getParent()) {
                if (a.hasActions()) return false;
            }
            return true;
        });
        call(() -> {
            Actor actor = target.call();
            // A bone's world position is in the skeleton's own space, and it is used here as the
            // point local to the actor.
            Vector2 p = boneName == null
                    ? new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)
                    : new Vector2(((SkeletonActor) actor).getSkeleton().findBone(boneName).getWorldX(),
                            ((SkeletonActor) actor).getSkeleton().findBone(boneName).getWorldY());
            // Both conversions change p in place, so p ends in window coordinates with y down,
            // ready for the input processor.
            actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(p));
            // Unlike click, this goes through the input processor, so the stage's hit test decides
            // which actor gets the touch.
            Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
            Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
            return null;
        });
    }

    public boolean isRunning() {
        return thread.isAlive();
    }

    /** Ends the app as its own exit does and waits for the window to close. */
    public void close() {
        // Exit runs on the game's thread; a thread that has already ended needs nothing.
        if (thread.isAlive()) {
            Gdx.app.postRunnable(() -> Gdx.app.exit());
            join();
        }
    }

    public void join() {
        try {
            // Waits at most 60 s and does not fail if the thread is still alive then; check
            // afterwards reports a failure during shutdown.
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

    /**
     * Interruption becomes an AssertionError, so the helpers need no checked exceptions.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}

package com.soldatix.magnetter.desktop;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.common.DebugPurchaseManager;
import com.soldatix.magnetter.common.scene2d.FadeWidget;
import com.soldatix.magnetter.common.scene2d.msgbox.MsgBox;
import com.soldatix.magnetter.common.scene2d.msgbox.MsgButton;
import com.soldatix.magnetter.common.scene2d.spine.SkeletonActor;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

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
        if (game != null) game.close();
        // gdx-pay keeps its manager in a static field; each test starts without one, as a fresh process does.
        PurchaseSystem.setManager(null);
    }

    @Test
    public void theGridShowsEveryItemOfTheTreeInItsState() {
        startToIntro(true);
        openProgress();

        game.run(() -> {
            List<Actor> gridItems = findAll(stage(), a -> a instanceof GridItem);
            assertEquals(provider().getProgressModel().getItems().size, gridItems.size());
            for (ProgressModel.Item model : provider().getProgressModel().getItems()) {
                GridItem gridItem = (GridItem) find(stage(), a -> a instanceof GridItem && ((GridItem) a).getModel() == model);
                assertNotNull(model.key, gridItem);
                boolean firstRow = provider().getProgressModel().getRows().get(0).items.contains(model, true);
                assertEquals(model.key, firstRow ? ProgressModel.Item.State.AVAILABLE : ProgressModel.Item.State.CLOSED, model.state);
            }
        });
    }

    @Test
    public void buyingAnItemIsRefusedWithoutGoldThenTakesItsPriceOpensItsChildrenAndAppliesItsBonus() {
        startToIntro(true);
        Entity heroBefore = game.call(this::heroInGame);
        float multiplierBefore = game.call(() -> GameDataUtil.getScoreMultiplier(provider()));
        openProgress();

        tap(() -> find(stage(), a -> a instanceof GridItem && ((GridItem) a).getModel().key.equals("score_mul_add0")), null);
        tap(() -> find(stage(), a -> named(a, "ButtonUnlock")), null);
        assertNotNull(game.call(() -> msgBox("msg_insufficient_funds")));
        assertEquals(ProgressModel.Item.State.AVAILABLE, game.call(() -> item("score_mul_add0").state));

        tap(() -> buttons(msgBox("msg_insufficient_funds")).get(1), null);
        game.run(() -> provider().addGold(60));
        tap(() -> find(stage(), a -> named(a, "ButtonUnlock")), null);
        assertEquals(10, (int) game.call(() -> provider().getGoldAmount()));
        assertEquals(ProgressModel.Item.State.OWN, game.call(() -> item("score_mul_add0").state));
        assertEquals(ProgressModel.Item.State.AVAILABLE, game.call(() -> item("score_mul_add0").leftChild.state));
        assertEquals(ProgressModel.Item.State.AVAILABLE, game.call(() -> item("score_mul_add0").rightChild.state));
        assertTrue(game.call(() -> Gdx.app.getPreferences("getreact.data").getString("data").contains("score_mul_add0")));

        game.key(Input.Keys.ESCAPE);
        game.waitForScreen("GameScreen");
        game.waitUntil("the game rebuilt", () -> heroInGame() != heroBefore);
        assertEquals(multiplierBefore + 0.5f, game.call(() -> GameDataUtil.getScoreMultiplier(provider())), 1e-4f);
    }

    @Test
    public void helpShowsOnceByItselfAndTheScrollPositionIsRemembered() {
        startToIntro(false);
        openProgress();
        game.waitUntil("help shown by itself", () -> find(stage(), this::isHelp) != null);
        game.idle(1200);
        game.key(Input.Keys.ESCAPE);
        game.waitUntil("help closed", () -> find(stage(), this::isHelp) == null);
        tap(() -> find(stage(), a -> named(a, "PressButton")), null);
        assertNotNull(game.call(() -> find(stage(), this::isHelp)));
        game.idle(1200);
        game.key(Input.Keys.ESCAPE);
        game.waitUntil("help closed", () -> find(stage(), this::isHelp) == null);
        game.run(() -> {
            ScrollPane pane = (ScrollPane) find(stage(), a -> a instanceof ScrollPane);
            pane.setScrollY(200);
        });
        tap(() -> find(stage(), a -> named(a, "BackButton")), null);
        game.waitForScreen("GameScreen");

        openProgress();
        game.waitUntil("scroll restored", () -> ((ScrollPane) find(stage(), a -> a instanceof ScrollPane)).getScrollY() == 200);
        game.idle(1000);
        assertNull(game.call(() -> find(stage(), this::isHelp)));
    }

    @Test
    public void withoutAStoreAPackPurchaseChangesNothing() {
        startToMenuWith(true, false);
        game.key(Input.Keys.S);
        tap(() -> find(stage(), a -> named(a, "ShopPurchItem")), null);

        assertEquals(0, (int) game.call(() -> provider().getGoldAmount()));
        assertNotNull(game.call(() -> find(stage(), a -> a instanceof ShopMsg && a.isTouchable())));
    }

    @Test
    public void anApprovedPackPurchaseAddsItsGoldAndSavesIt() {
        startToMenuWith(true, true);
        game.key(Input.Keys.S);
        tap(() -> find(stage(), a -> named(a, "ShopPurchItem")), null);
        assertEquals(0, (int) game.call(() -> provider().getGoldAmount()));

        game.run(() -> ((DebugPurchaseManager) game.app.getParams().purchaseManager).approvePurchasesForTests = true);
        tap(() -> find(stage(), a -> named(a, "ShopPurchItem")), null);
        assertEquals(25_000, (int) game.call(() -> provider().getGoldAmount()));
        game.waitUntil("the shop closed", () -> find(stage(), a -> a instanceof ShopMsg) == null);
        game.close();

        game = DesktopGame.startToMenu(false, tmp.getRoot());
        assertEquals(25_000, (int) game.call(() -> provider().getGoldAmount()));
    }

    // --- helpers ---

    private void startToMenuWith(boolean helpSeen, boolean debug) {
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
        game.key(Input.Keys.P);
        waitForIntro();
    }

    private void waitForIntro() {
        game.waitForScreen("GameScreen");
        game.waitUntil("intro shown", () -> find(gameStage(), a -> a.getClass().getSimpleName().equals("Intro") && a.isVisible()) != null);
    }

    private void openProgress() {
        tap(() -> findAll(gameStage(), a -> a instanceof NewTokenMenuButton).get(0), null);
        game.waitForScreen("ProgressScreen");
    }

    private boolean isHelp(Actor a) {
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
        return ((GameScreen) game.app.getCurrentScreen()).getHero();
    }

    private Stage gameStage() {
        return ((GameScreen) game.app.getCurrentScreen()).getGameUi().getStage();
    }

    /** The screens expose no stage; read their field. */
    private Stage stage() {
        try {
            java.lang.reflect.Field field = game.app.getCurrentScreen().getClass().getDeclaredField("stage");
            field.setAccessible(true);
            return (Stage) field.get(game.app.getCurrentScreen());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private MsgBox<?> msgBox(String key, Object... args) {
        String text = I18n.get(key, args);
        return (MsgBox<?>) find(stage(), a -> a instanceof MsgBox && a.getTouchable() != com.badlogic.gdx.scenes.scene2d.Touchable.disabled
                && ((MsgBox<?>) a).getContent() instanceof Label
                && ((Label) ((MsgBox<?>) a).getContent()).getText().toString().contains(text));
    }

    private static List<Actor> buttons(MsgBox<?> box) {
        return findAll(box, a -> a instanceof MsgButton);
    }

    private static Actor find(Stage stage, Predicate<Actor> predicate) {
        return DesktopGame.find(stage, predicate);
    }

    private static List<Actor> findAll(Stage stage, Predicate<Actor> predicate) {
        return findAll(stage.getRoot(), predicate);
    }

    private static List<Actor> findAll(Actor actor, Predicate<Actor> predicate) {
        List<Actor> found = new ArrayList<>();
        if (predicate.test(actor)) found.add(actor);
        if (actor instanceof com.badlogic.gdx.scenes.scene2d.Group) {
            for (Actor child : ((com.badlogic.gdx.scenes.scene2d.Group) actor).getChildren()) {
                found.addAll(findAll(child, predicate));
            }
        }
        return found;
    }

    /**
     * A tap through the app's input processor at an actor's centre, or at one of its bones (where a skeleton
     * actor's bounding box sits), once the actor and its parents have ended their animations.
     */
    private void tap(Callable<Actor> target, String boneName) {
        game.call(() -> {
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
        game.waitUntil("a settled target", () -> {
            Actor actor = target.call();
            if (actor == null || actor.getStage() == null) return false;
            if (find(actor.getStage(), a -> a instanceof FadeWidget) != null) return false;
            for (Actor a = actor; a != null; a = a.getParent()) {
                if (a.hasActions()) return false;
            }
            return true;
        });
        game.call(() -> {
            Actor actor = target.call();
            Vector2 p = boneName == null
                    ? new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)
                    : new Vector2(((SkeletonActor) actor).getSkeleton().findBone(boneName).getWorldX(),
                            ((SkeletonActor) actor).getSkeleton().findBone(boneName).getWorldY());
            actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(p));
            Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
            Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
            return null;
        });
    }
}

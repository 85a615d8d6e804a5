/*
 * Checks each hero's spell in a real run by reading the hero's ECS components before and after
 * SPACE casts it. castWith has to run first, because it sets the game and screen fields that every
 * other helper reads. It opens and selects the hero, goes through the intro into PLAY, and checks
 * that the spell is READY. add builds test entities at offsets from the hero's current position
 * and adds them to the screen's engine, and cast then asserts that the whole charge was spent.
 */
package com.soldatix.magnetter.desktop;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Input;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.data.LocalGameDataStorage;
import com.soldatix.magnetter.gamescreen.GameScreen;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.common.platforms.PlatformType;
import com.soldatix.magnetter.gamescreen.common.ChestState;
import com.soldatix.magnetter.gamescreen.entities.Chest;
import com.soldatix.magnetter.gamescreen.entities.PickableItems;
import com.soldatix.magnetter.gamescreen.entities.platforms.Platform;
import com.soldatix.magnetter.gamescreen.entities.platforms.WoodenPlatform;
import com.soldatix.magnetter.gamescreen.gamestate.StateManager;
import com.soldatix.magnetter.gamescreen.spells.SpellState;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/** Each hero's spell, cast with SPACE in a run started from Menu -> Play with that hero selected. */
public class SpellJobsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DesktopGame game;
    private GameScreen screen;

    @After
    public void close() {
        if (game != null) game.close();
    }

    /** Opens and selects the hero as the hero pick does, then starts a run. */
    private void castWith(HeroType hero) throws Exception {
        // Debug mode is on and each test gets a new folder, so no save carries over between
        // heroes.
        game = DesktopGame.startToMenu(true, tmp.newFolder());
        game.run(() -> {
            // Marking the tutorial completed makes P start a normal run with the selected hero
            // instead of the tutorial.
            LocalGameDataStorage.tutorialCompleted();
            App.inst().getDataProvider().getHeroInfo(hero).setHeroState(HeroInfo.HeroState.OPENED);
            App.inst().getDataProvider().setAndSaveSelectedHeroType(hero);
        });
        game.key(Input.Keys.P);
        game.waitForScreen("GameScreen");
        screen = game.call(() -> (GameScreen) game.app.getCurrentScreen());
        game.waitUntil("intro", () -> screen.getStateManager().getState() == StateManager.State.INTRO);
        // Confirms that the selection took effect before anything is cast.
        assertEquals(hero, game.call(() -> Mappers.HERO.get(screen.getHero()).heroInfo.getHeroType()));
        // The first SPACE only leaves the intro, so the game is in PLAY before cast presses SPACE
        // again.
        game.key(Input.Keys.SPACE);
        game.waitUntil("play", () -> screen.getStateManager().getState() == StateManager.State.PLAY);
        // Every run starts with the spell full.
        assertEquals(SpellState.READY, game.call(() -> screen.getSpellManager().getSpell().getState()));
    }

    private void cast() {
        game.key(Input.Keys.SPACE);
        // Right after a cast the charge must be 0 and the state RECHARGING, so every test's cast
        // spends a full charge.
        assertEquals(0, (int) game.call(() -> screen.getSpellManager().getSpell().getCurrentCharge()));
        assertEquals(SpellState.RECHARGING, game.call(() -> screen.getSpellManager().getSpell().getState()));
    }

    private boolean destroyer() {
        return game.call(() -> Mappers.DESTROYER_MODE.get(screen.getHero()).isDestroyerMode());
    }

    private float heroX() {
        return game.call(() -> Mappers.SPATIAL.get(screen.getHero()).x);
    }

    private Entity add(java.util.function.BiFunction<Float, Float, Entity> create) {
        return game.call(() -> {
            // The factory receives the hero's x and y at the moment of the call; anything else it
            // creates, such as the chest's platform, it must add to the engine itself.
            Entity e = create.apply(Mappers.SPATIAL.get(screen.getHero()).x, Mappers.SPATIAL.get(screen.getHero()).y);
            screen.getEngine().addEntity(e);
            return e;
        });
    }

    @Test
    public void rachBurstsUpInDestroyerMode() throws Exception {
        castWith(HeroType.RACH);
        // Rach does not start in destroyer mode, so the later true comes from the spell.
        assertFalse(destroyer());
        cast();
        assertTrue(destroyer());
    }

    @Test
    public void spargyDashesSideways() throws Exception {
        castWith(HeroType.SPARGY);
        float x = heroX();
        cast();
        assertTrue(destroyer());
        game.idle(300);
        // assertNotEquals with delta 0.5 passes only if the hero moved more than half a unit along
        // x within 300 ms.
        assertNotEquals(x, heroX(), 0.5f);
    }

    @Test
    public void amp23LightningBreaksAChestAbove() throws Exception {
        castWith(HeroType.AMP23);
        Entity chest = add((x, y) -> {
            // The platform sits 2.5 to the right of the hero and 2 above, and the chest rests 0.5
            // above the platform.
            Entity platform = WoodenPlatform.create(x + 2.5f, y + 2f, 0, PlatformType.WOODEN_SMALL, screen);
            screen.getEngine().addEntity(platform);
            return Chest.create(x + 2.5f, y + 2.5f, 0, platform, screen);
        });
        cast();
        game.waitUntil("chest struck", () -> Mappers.CHEST.get(chest).chestState == ChestState.BROKEN);
    }

    @Test
    public void gvidoDemolishesThePlatformAbove() throws Exception {
        castWith(HeroType.GVIDO);
        // A small platform 1.6 straight above the hero.
        Entity platform = add((x, y) -> Platform.create(PlatformType.SMALL, x, y + 1.6f, 0, screen));
        cast();
        // The test treats an entity with no components left as destroyed.
        game.waitUntil("platform gone", () -> platform.getComponents().size() == 0);
        game.idle(1000);
        // After another second the run is still in PLAY, so the demolition did not kill the hero.
        assertEquals(StateManager.State.PLAY, game.call(() -> screen.getStateManager().getState()));
    }

    @Test
    public void rufeldCrushesWithAHelmet() throws Exception {
        castWith(HeroType.RUFELD);
        cast();
        assertTrue(destroyer());
        // The platform is added after the cast, so the hero meets it while already in destroyer
        // mode.
        add((x, y) -> Platform.create(PlatformType.SMALL, x, y + 1.6f, 0, screen));
        game.idle(1500);
        // After 1.5 s the run must still be in PLAY.
        assertEquals(StateManager.State.PLAY, game.call(() -> screen.getStateManager().getState()));
    }

    @Test
    public void itniaTurnsCoinsIntoNotesAndRaisesTheRates() throws Exception {
        castWith(HeroType.ITNIA);
        // The coin is placed 3 to the right of the hero and 3 above.
        Entity coin = add((x, y) -> PickableItems.createCoin(x + 3f, y + 3f, screen));
        float coins = game.call(() -> screen.getSessionData().getCoinMultiplier());
        float score = game.call(() -> screen.getSessionData().getBaseScoreMultiplier());
        // A mutable holder, because a value captured by the anonymous listener must be effectively
        // final.
        java.util.concurrent.atomic.AtomicBoolean noteAdded = new java.util.concurrent.atomic.AtomicBoolean();
        // Flags any entity with a NoteComponent that is added after this point, so the note made
        // from the coin can be seen without knowing its entity.
        game.run(() -> screen.getEngine().addEntityListener(com.badlogic.ashley.core.Family.all(
                com.soldatix.magnetter.gamescreen.components.objects.NoteComponent.class).get(),
                new com.badlogic.ashley.core.EntityListener() {
                    @Override
                    public void entityAdded(Entity entity) {
                        noteAdded.set(true);
                    }

                    @Override
                    public void entityRemoved(Entity entity) {
                    }
                }));
        cast();
        game.run(() -> {
            // Both multipliers must be strictly above the values taken before the cast.
            assertTrue(screen.getSessionData().getCoinMultiplier() > coins);
            assertTrue(screen.getSessionData().getBaseScoreMultiplier() > score);
        });
        // The coin must lose all of its components and a note must be added.
        game.waitUntil("coin turned into a note", () -> coin.getComponents().size() == 0 && noteAdded.get());
    }

    @Test
    public void cosmocatTwistPullsItemsToTheHero() throws Exception {
        castWith(HeroType.COSMOCAT);
        // The coin is placed 1.3 to the right of the hero and 0.8 above.
        Entity coin = add((x, y) -> PickableItems.createCoin(x + 1.3f, y + 0.8f, screen));
        float x0 = game.call(() -> Mappers.SPATIAL.get(coin).x);
        cast();
        assertTrue(destroyer());
        // Passes once the coin is gone or has moved more than 0.3 to the left of where it started,
        // toward the hero.
        game.waitUntil("coin pulled in", () -> coin.getComponents().size() == 0 || Mappers.SPATIAL.get(coin).x < x0 - 0.3f);
    }
}

/*
 * Runs the game's death sequence. It sets the hero body's collision mask to the dead-hero mask,
 * slows time and switches the camera to death mode. Outside the tutorial it then banks the session
 * loot, records the score, saves, and queues and shows the post-game cards. When a
 * FinishDeathStateInfo event arrives, it plays the FADE_IN black hole effect, reloads the game and
 * moves to INTRO, or to PLAY in the tutorial. The event handler is registered when the state
 * begins and removed when it ends, so the finish event only acts while this state is current.
 */
package com.soldatix.magnetter.gamescreen.gamestate;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.data.GameDataProvider;
import com.soldatix.magnetter.data.blueprints.Blueprints;
import com.soldatix.magnetter.data.blueprints.HeroBlueprint;
import com.soldatix.magnetter.data.blueprints.SpellBlueprint;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.box2d.Box2dUtil;
import com.soldatix.magnetter.gamescreen.common.box2d.Masks;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.events.BlackHoleEffectInfo;
import com.soldatix.magnetter.gamescreen.events.CameraFollowModeInfo;
import com.soldatix.magnetter.gamescreen.events.FinishDeathStateInfo;
import com.soldatix.magnetter.gamescreen.events.PostCardEventInfo;
import com.soldatix.magnetter.gamescreen.systems.CameraFollowHeroSystem;

class DeathState extends StateHandler implements EventHandler {

    @Override
    protected void onStateBegin(StateManager.State prevState) {
        turnOffHeroCollision();

        // This registration is removed in onStateEnd, so a FinishDeathStateInfo sent outside the
        // death state is ignored here. In the tutorial branch below, this class posts that event
        // itself.
        ctx.getEventManager().addHandler(this, FinishDeathStateInfo.class);

        // Slow down time
        ctx.getTimeManager().slowTime(0, 2f);

        // Reposition camera
        CameraFollowModeInfo.dispatch(ctx, CameraFollowHeroSystem.Mode.DEATH);

        processGameStateAndCards(ctx);
    }

    private void turnOffHeroCollision() {
        // Expects the current hero to have a physics component with a body. Only that body's mask
        // changes.
        Body body = Mappers.PHYSICS.get(ctx.getHero()).body;
        Box2dUtil.setMask(body, Masks.DEAD_HERO);
    }

    // Process game state
    // Do what need to be done with loot
    // Handle new item cards
    // Handle ad card
    // Handle login card
    private static void processGameStateAndCards(final GameContext ctx) {
        // In the tutorial, loot handling, saving and cards are all skipped. FinishDeathStateInfo
        // is posted on the independent scheduler with a delay argument of 1, which leads straight
        // to the reload.
        if (ctx.getSessionData().isTutorial()) {
            // Special case - don't process any cards in the tutorial.
            ctx.getUtils().independentScheduler.post(1, new Runnable() {
                @Override
                public void run() {
                    ctx.getEventManager().dispatchEvent(new FinishDeathStateInfo());
                }
            });
            return;
        }

        // The score is read once, so the same value goes to gameOver and to the high score card.
        int totalScore = ctx.getSessionData().getScore();

        GameDataProvider dataProvider = ctx.getDataProvider();
        // The session loot is handed to the data provider and then reset, before gameOver and both
        // saves run.
        dataProvider.addSessionLoot(ctx.getSessionData().loot);
        ctx.getSessionData().loot.reset(); // Reset session loot

        // The returned flag decides whether the high score card is posted first.
        boolean isNewHighScore = dataProvider.gameOver(totalScore);

        // Remember unlocked items for Get card
        Blueprints blueprints = dataProvider.getBlueprints();
        // These lists are read here, before IntroState clears them with clearOpenedBlueprints when
        // the next run starts.
        Array<HeroBlueprint> openedHeroes = blueprints.getHeroBlueprintsOpenedInGame();
        Array<SpellBlueprint> openedSpells = blueprints.getSpellBlueprintsOpenedInGame();

        if (openedHeroes.size > 0 || openedSpells.size > 0) {
        }

        // Save everything locally and to the cloud
        App app = App.inst();
        // Both saves run after the loot and score are recorded and before any card is posted.
        app.saveGameStateLocal();
        app.getCloudServicesWrapper().save();

        /**
         * Here's the post-mortem card sequence:
         * 1. New high score
         * 2. Get cards (opened heroes/spells)
         * 3. Watch ad
         * 4. Login to GPGS card
         */

        if (isNewHighScore) {
            PostCardEventInfo.newHighScore(ctx, totalScore);
        }

        // Post "Get" cards
        for (HeroBlueprint heroBlueprint : openedHeroes) {
            PostCardEventInfo.showNewHero(ctx, heroBlueprint);
        }

        for (SpellBlueprint spellBlueprint : openedSpells) {
            PostCardEventInfo.showNewSpell(ctx, spellBlueprint);
        }

        // Post 'Watch ad' card.
        if (dataProvider.canAdBeOffered()
                && !ctx.getSessionData().isAdShown()
                && ctx.getActionResolver().isAdLoaded()) {
            // adOffered is recorded only when all three conditions hold, which is exactly when the
            // ad card is posted.
            dataProvider.adOffered();
            PostCardEventInfo.watchAd(ctx);
        }

        // Post "Let's authorize" card
        if (App.inst().getCloudServicesWrapper().canOfferLoginToServices()) {
            PostCardEventInfo.showGPGS(ctx);
        }

        // Show the posted cards
        PostCardEventInfo.showCards(ctx);
    }

    @Override
    protected void onStateEnd() {
        // Undoes the registration made in onStateBegin.
        ctx.getEventManager().removeHandler(this);
    }

    private void onPostCardsFinished() {
        // The state switch runs in the Runnable given to the FADE_IN effect. reloadGame comes
        // before setState, so the next state's onStateBegin works on the reloaded game.
        BlackHoleEffectInfo.dispatch(ctx, BlackHoleEffectInfo.Type.FADE_IN, new Runnable() {
            @Override
            public void run() {
                ctx.reloadGame();
                // The tutorial restarts directly in PLAY and skips the intro. Other sessions
                // return to INTRO.
                if (ctx.getSessionData().isTutorial()) {
                    ctx.getStateManager().setState(StateManager.State.PLAY);
                } else {
                    ctx.getStateManager().setState(StateManager.State.INTRO);
                }
            }
        });
    }

    // Events
    @Override
    public void handle(EventInfo info, Entity sourceEntity) {
        // FinishDeathStateInfo is the only event type handled; any other info is ignored.
        if (info instanceof FinishDeathStateInfo) {
            onPostCardsFinished();
        }
    }
}

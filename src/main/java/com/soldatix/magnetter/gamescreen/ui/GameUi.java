/*
 * Owns the game screen's scene2d stage and connects its actors to game events, app events and
 * input. The constructor builds the stage, registers it and a key handler as input processors,
 * creates the Actors tree and tutorial commands, and attaches button listeners. It then subscribes
 * to two event managers: the GameContext one for session events and the App-wide one for data,
 * purchase and rate-us events. onScreenHide drops both subscriptions, and onScreenShow restores
 * them on every show after the first. Game state changes decide whether the intro panel or the HUD
 * is visible, and update() acts the stage every frame but draws it only while visible.
 */
package com.soldatix.magnetter.gamescreen.ui;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.ScreenUtils;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.common.scene2d.FadeWidget;
import com.soldatix.magnetter.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.common.scene2d.StageX;
import com.soldatix.magnetter.common.scene2d.msgbox.RateUsMsg;
import com.soldatix.magnetter.events.GameDataRefreshedInfo;
import com.soldatix.magnetter.events.ShowRateUsMsgInfo;
import com.soldatix.magnetter.events.model.PurchaseCompleteInfo;
import com.soldatix.magnetter.events.model.SpellUpgradedInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.events.GamePauseEventInfo;
import com.soldatix.magnetter.gamescreen.events.GameStateChangedInfo;
import com.soldatix.magnetter.gamescreen.events.HeroRevivalProposalInfo;
import com.soldatix.magnetter.gamescreen.events.PostCardEventInfo;
import com.soldatix.magnetter.gamescreen.events.SpellInitializedInfo;
import com.soldatix.magnetter.gamescreen.gamestate.StateManager;
import com.soldatix.magnetter.heropickscreen.HeroPickScreen;
import com.soldatix.magnetter.progressscreen.ProgressScreen;

public class GameUi implements Disposable, EventHandler {

    private final Actors ui;
    private final TutorialCommands tutorialCommands;

    private final GameContext ctx;
    private final StageX stage;

    /**
     * Only suppresses drawing; update() still acts the stage, so running actions keep advancing
     * while hidden.
     */
    private boolean visible = true;
    /**
     * The constructor already subscribes, so the first onScreenShow must not subscribe a second
     * time.
     */
    private boolean firstTimeShow = true;

    public GameUi(final GameContext ctx) {
        this.ctx = ctx;

        // Create stage.
        stage = new StageX(new ExtendViewport(0, 0));
        // The stage and the key handler are registered under separate priorities taken from
        // InputPriorities.
        ctx.getInput().addProcessor(stage, InputPriorities.UI_STAGE);
        ctx.getInput().addProcessor(new UIKeyHandler(), InputPriorities.UI_KEYS);

        // Create actors.
        ui = new Actors(ctx, stage);
        tutorialCommands = new TutorialCommands(ctx, stage, ui);

        initializeActions();

        // Subscribe ui to events.
        subscribeToEvents();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public StageX getStage() {
        return stage;
    }

    public TutorialCommands getTutorialCommands() {
        return tutorialCommands;
    }

    /**
     * Flips visibility directly, without the fade or touchability changes that Hud.show() and
     * hide() apply.
     */
    public void switchGameHudVisibility() {
        ui.hud.setVisible(!ui.hud.isVisible());
    }

    public void onScreenShow() {
        // A fade-in overlay is shown over the stage each time the screen appears.
        new FadeWidget.Builder()
                .fadeIn()
                .show(stage);

        if (firstTimeShow) {
            firstTimeShow = false;
        } else {
            subscribeToEvents();
        }

        // Intro data is refreshed on every show, so it reflects any changes made while the screen
        // was away.
        ui.intro.updateData();
    }

    public void onScreenHide() {
        // Unsubscribes from both managers; onScreenShow subscribes again.
        ctx.getEventManager().removeHandler(this);
        App.inst().getEventManager().removeHandler(this);
    }

    public void resize(int width, int height) {
        // The cast relies on the stage keeping the ExtendViewport created in the constructor.
        ScreenUtils.resizeViewport((ExtendViewport) stage.getViewport(), width, height);
    }

    public void update(float delta) {
        // Acting runs even when drawing is suppressed.
        stage.act(delta);

        if (visible) {
            stage.draw();
        }
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof SpellInitializedInfo) {
            ui.hud.spellIndicator.initSpell();

        } else if (info instanceof PostCardEventInfo) {
            PostCardEventInfo postCardInfo = (PostCardEventInfo) info;
            switch (postCardInfo.action) {
                case ADD_CARD:
                    ui.postCards.addPostCard(postCardInfo);
                    break;
                case SHOW_CARDS:
                    ui.postCards.showCards();
                    break;
                default:
                    // Any action other than ADD_CARD or SHOW_CARDS throws rather than being
                    // ignored.
                    throw new IllegalStateException("Unknown PostCardEventInfo action: " + postCardInfo.action);
            }

        } else if (info instanceof GamePauseEventInfo) {
            GamePauseEventInfo pauseInfo = (GamePauseEventInfo) info;

            // Pause events outside PLAY are ignored. Pausing hides the HUD and opens the pause
            // menu, while resuming only brings the HUD back.
            if (ctx.getStateManager().getState() == StateManager.State.PLAY) {
                if (pauseInfo.isPause()) {
                    ui.hud.hide();
                    ui.showPauseMenu();
                } else {
                    ui.hud.show();
                }
            }

        } else if (info instanceof GameStateChangedInfo) {
            GameStateChangedInfo stateInfo = (GameStateChangedInfo) info;
            onGameStateChanged(stateInfo.oldState, stateInfo.newState);

        } else if (info instanceof GameDataRefreshedInfo) {
            ui.intro.updateData();

        } else if (info instanceof PurchaseCompleteInfo) {
            PurchaseCompleteInfo purchaseInfo = (PurchaseCompleteInfo) info;
            // The purchase animation runs only while the game is in the INTRO state.
            if (ctx.getStateManager().getState() == StateManager.State.INTRO) {
                ui.intro.animatePurchase();
            }

        } else if (info instanceof SpellUpgradedInfo) {
            SpellUpgradedInfo spellUpgradedInfo = (SpellUpgradedInfo) info;
            if (ctx.getStateManager().getState() == StateManager.State.INTRO) {
            }

        } else if (info instanceof ShowRateUsMsgInfo) {
            // The rate-us message is shown on this UI's stage.
            new RateUsMsg(ctx.getAssets()).show(stage);

        } else if (info instanceof HeroRevivalProposalInfo) {
            // The revive offer is shown from the event's data; the debug key path in UIKeyHandler
            // uses the same call.
            ui.showReviveMsg((HeroRevivalProposalInfo) info);
        }
    }

    private void initializeActions() {
        // Intro actions.
        ui.intro.btnBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                new FadeWidget.Builder()
                        .fadeOut()
                        .duration(0.15f)
                        .action(new Runnable() {
                            @Override
                            public void run() {
                                App.inst().closeCurrentScreen();
                            }
                        })
                        .show(stage);
            }
        });

        ui.intro.btnPickHero.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                new FadeWidget.Builder()
                        .fadeOut()
                        .duration(0.15f)
                        .action(new Runnable() {
                            @Override
                            public void run() {
                                App.inst().showScreen(new HeroPickScreen(), true);
                            }
                        })
                        .show(stage);
            }
        });

        ui.intro.btnProgress.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                new FadeWidget.Builder()
                        .fadeOut()
                        .duration(0.15f)
                        .action(new Runnable() {
                            @Override
                            public void run() {
                                App.inst().showScreen(new ProgressScreen(), true);
                            }
                        })
                        .show(stage);
            }
        });

        // HUD actions.
        ui.hud.btnMenu.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The button only hides the HUD and requests a pause; handle() opens the pause
                // menu when a GamePauseEventInfo arrives during PLAY.
                ui.hud.hide();
                ctx.getSessionData().gamePauseManager.setPause(true);
            }
        });
    }

    private void subscribeToEvents() {
        // Session-level events come from the GameContext manager.
        ctx.getEventManager().addHandler(this,
                SpellInitializedInfo.class,
                PostCardEventInfo.class,
                GameStateChangedInfo.class,
                GamePauseEventInfo.class,
                HeroRevivalProposalInfo.class
        );

        // Data, purchase, upgrade and rate-us events come from the App-wide manager, which is why
        // onScreenHide unsubscribes from both.
        App.inst().getEventManager().addHandler(this,
                GameDataRefreshedInfo.class,
                PurchaseCompleteInfo.class,
                SpellUpgradedInfo.class,
                ShowRateUsMsgInfo.class
        );
    }

    /**
     * Entry actions for the new state run before exit actions for the old one. For example, INTRO
     * to PLAY resets and shows the HUD, then hides the intro. A null state skips its half, and
     * states other than INTRO and PLAY cause no change here.
     */
    private void onGameStateChanged(StateManager.State oldState, StateManager.State newState) {
        // New state enter actions.
        if (newState != null) {
            switch (newState) {
                case INTRO:
                    ui.intro.updateData();
                    ui.intro.show();
                    break;

                case PLAY:
                    ui.gameNotifications.reset();
                    ui.hud.reset();
                    ui.hud.show();
                    break;
            }
        }

        // Old state exit actions.
        if (oldState != null) {
            switch (oldState) {
                case INTRO:
                    ui.intro.hide();
                    break;

                case PLAY:
                    ui.hud.hide();
                    break;
            }
        }
    }


    /**
     * Routes keys by game state. When debug params are set, F1 opens a debug revive message. Back
     * and Escape press the intro back button in INTRO or the HUD menu button in PLAY. All keys are
     * reported as handled in DEATH.
     */
    private class UIKeyHandler extends InputAdapter {
        @Override
        public boolean keyDown(int keycode) {
            // Defaults to consumed, so the handled branches and the DEATH case report the key as
            // handled.
            boolean consumed = true;

            StateManager.State gameState = ctx.getStateManager().getState();

            if (App.inst().getParams().debug) {
                switch (keycode) {
                    case Input.Keys.F1:
                        ui.showReviveMsg(HeroRevivalProposalInfo.debug());
                        return consumed;
                }
            }

            // Common keys.
            if (gameState == StateManager.State.INTRO) {
                switch (keycode) {
                    case Input.Keys.BACK:
                    case Input.Keys.ESCAPE:
                        // simulateClick goes through the button's own listener, including its
                        // fade-out before the screen closes.
                        Scene2dUtils.simulateClick(ui.intro.btnBack);
                        return consumed;
                }
            }

            // Common keys.
            if (gameState == StateManager.State.PLAY) {
                switch (keycode) {
                    case Input.Keys.BACK:
                    case Input.Keys.ESCAPE:
                        Scene2dUtils.simulateClick(ui.hud.btnMenu);
                        return consumed;
                }
            }

            if (gameState == StateManager.State.DEATH) {
                // Eat death state keys.
            } else {
                // Any other key falls through to InputAdapter, which reports it as not handled.
                consumed = super.keyDown(keycode);
            }

            return consumed;
        }
    }
}

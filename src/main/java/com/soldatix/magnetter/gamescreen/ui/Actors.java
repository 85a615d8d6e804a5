/*
 * Builds the game screen's UI tree under one full-screen root added to the stage, and opens
 * transient dialogs on it. Children are added in a fixed order, which is also their draw order:
 * notifications, intro, HUD, tutorials, then a layer for revival messages. Countdowns and the
 * pause menu are appended to the root later, so they draw above everything else. The pauseMenu
 * reference doubles as the "shown" flag: it is set when the menu opens and cleared by the menu's
 * hide listener.
 */
package com.soldatix.magnetter.gamescreen.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.events.HeroRevivalProposalInfo;
import com.soldatix.magnetter.gamescreen.ui.ascnotifications.NotifHolder;
import com.soldatix.magnetter.gamescreen.ui.postcards.PostCardController;
import com.soldatix.magnetter.gamescreen.ui.tutors.TutorManager;

/**
 * Container for actors of the game UI.
 */
class Actors {
    private final GameContext ctx;

    final WidgetGroup root;
    final NotifHolder gameNotifications;
    final Intro intro;
    final Hud hud;
    final TutorManager tutorManager;
    private WidgetGroup groupReviveMsg;
    final PostCardController postCards;

    PauseMenu pauseMenu;

    public Actors(GameContext ctx, Stage stage) {
        this.ctx = ctx;

        root = new WidgetGroup();
        root.setFillParent(true);
        root.setTouchable(Touchable.childrenOnly);
        stage.addActor(root);

        gameNotifications = new NotifHolder(ctx) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                // Reads hud at draw time, after the constructor has assigned it, so notifications
                // fade in step with the HUD's alpha.
                getColor().a = hud.getColor().a;
                super.draw(batch, parentAlpha);
            }
        };
        root.addActor(gameNotifications);

        intro = new Intro(ctx);
        root.addActor(intro);
        hud = new Hud(ctx);
        root.addActor(hud);
        tutorManager = new TutorManager(ctx);
        root.addActor(tutorManager);

        // Revival message and the pause countdown goes after the HUD.
        groupReviveMsg = new WidgetGroup();
        // Only its children take touches, so this full-screen layer does not block taps on the HUD
        // beneath it.
        groupReviveMsg.setTouchable(Touchable.childrenOnly);
        groupReviveMsg.setTransform(false);
        groupReviveMsg.setFillParent(true);
        root.addActor(groupReviveMsg);

        postCards = new PostCardController(ctx, root);
    }

    /**
     * On accept, a pause countdown runs first, and the listener hears onRevivalCompleted only when
     * the countdown finishes. On refusal, onRevivalCanceled is called at once.
     */
    public void showReviveMsg(final HeroRevivalProposalInfo info) {
        final HeroRevivalProposalInfo.Listener revivalListener = info.getListener();

        ReviveMsg reviveMsg = new ReviveMsg(ctx, info.getPrice());
        reviveMsg.setResultListener(new ReviveMsg.ResultListener() {
            @Override
            public void onReviveMsgResult(boolean revived) {
                if (revived) {
                    PauseCountdown pauseCountdown = new PauseCountdown(ctx);
                    pauseCountdown.setCompletionAction(new Runnable() {
                        @Override
                        public void run() {
                            revivalListener.onRevivalCompleted();
                        }
                    });
                    root.addActor(pauseCountdown);
                } else {
                    revivalListener.onRevivalCanceled();
                }
            }
        });
        groupReviveMsg.addActor(reviveMsg);
    }

    public void showPauseMenu() {
        // The field is cleared only by the hide listener, so a second call before the menu hides
        // fails fast.
        if (pauseMenu != null) {
            throw new IllegalStateException("Pause menu already shown");
        }
        pauseMenu = new PauseMenu(ctx);
        pauseMenu.setHideListener(new PauseMenu.HideListener() {
            @Override
            public void onPauseMenuHide(boolean showCountdown) {
                // Unpauses and clears the reference before adding the optional countdown, which
                // here has no completion action.
                ctx.getSessionData().gamePauseManager.setPause(false);
                pauseMenu = null;

                if (showCountdown) {
                    root.addActor(new PauseCountdown(ctx));
                }
            }
        });
        root.addActor(pauseMenu);
    }
}

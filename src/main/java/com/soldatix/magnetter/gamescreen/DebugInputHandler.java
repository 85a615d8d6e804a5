/*
 * Maps keyboard keys to debug actions for the running game screen. Each action goes through the
 * shared GameContext: time scaling, spell reload and charge, spawning entities at the mouse,
 * toggling systems and UI, and reloading the screen. keyDown returns true for every mapped key and
 * false otherwise, so unmapped keys can go on to other input processors. Positions come back in
 * static temporary vectors that all instances share, so a result must be read before the next
 * position call.
 */
package com.soldatix.magnetter.gamescreen;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.StageX;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.gamescreen.common.entity.EntityUtils;
import com.soldatix.magnetter.gamescreen.common.entity.Mappers;
import com.soldatix.magnetter.gamescreen.components.AnkhComponent;
import com.soldatix.magnetter.gamescreen.components.SpatialComponent;
import com.soldatix.magnetter.gamescreen.entities.PickableItems;
import com.soldatix.magnetter.gamescreen.entities.VisualEffects;
import com.soldatix.magnetter.gamescreen.events.AnkhActivatedInfo;
import com.soldatix.magnetter.gamescreen.events.DebugCameraScale;
import com.soldatix.magnetter.gamescreen.events.TutorMsgInfo;
import com.soldatix.magnetter.gamescreen.systems.Box2dRenderSystem;
import com.soldatix.magnetter.gamescreen.systems.CameraShakeSystem;
import com.soldatix.magnetter.gamescreen.systems.entityactions.actions.Actions;
import com.soldatix.magnetter.gamescreen.systems.entityactions.actions.drawable.ActionsDrawable;
import com.soldatix.magnetter.gamescreen.systems.nonentity.FreeCamSystem;
import com.soldatix.magnetter.gamescreen.ui.GameUi;
import com.soldatix.magnetter.gamescreen.ui.ascnotifications.PostAscNotifInfo;

public class DebugInputHandler extends InputAdapter {
    /**
     * Shared scratch vectors. The helper methods return these, so a returned vector is overwritten
     * by the next call.
     */
    private static final Vector2 VEC2_TMP = new Vector2();
    private static final Vector3 VEC3_TMP = new Vector3();

    private final GameContext ctx;
    /**
     * Non-null exactly while the free camera system added by the Y key is in the engine.
     */
    private FreeCamSystem freeCamSystem;

    public DebugInputHandler(GameContext ctx) {
        this.ctx = ctx;
    }

    @Override
    public boolean keyDown(int keycode) {
        boolean handled;
        switch (keycode) {
            // Both keys set the time factor to zero, which freezes time.
            case Input.Keys.NUM_9:
            case Input.Keys.SLASH: {
                ctx.setDebugTimeFactor(0f);
                handled = true;
                break;
            }
            case Input.Keys.NUM_0:
            case Input.Keys.STAR: {
                ctx.setDebugTimeFactor(1f);
                handled = true;
                break;
            }
            // Doubling from zero would stay at zero, so factors at or below 0.05 jump to 0.1.
            // Example: 0 → 0.1 → 0.2 → 0.4.
            case Input.Keys.EQUALS:
            case Input.Keys.PLUS: {
                float timeFactor = ctx.getDebugTimeFactor();
                if (timeFactor <= 0.05f) {
                    timeFactor = 0.1f;
                } else {
                    timeFactor *= 2f;
                }
                ctx.setDebugTimeFactor(timeFactor);
                handled = true;
                break;
            }
            // Halves the factor, for example 1 → 0.5 → 0.25. A factor of zero stays zero, so only
            // plus or 0 restarts time.
            case Input.Keys.MINUS: {
                float timeFactor = ctx.getDebugTimeFactor() * 0.5f;
                ctx.setDebugTimeFactor(timeFactor);
                handled = true;
                break;
            }

            case Input.Keys.R: {
                ctx.getSpellManager().reloadSpell();
                handled = true;
                break;
            }
            // Adds the component only when the hero lacks it, so repeated presses do not dispatch
            // the activation event again.
            case Input.Keys.A: {
                // Activate ankh on the hero
                if (!Mappers.ANKH.has(ctx.getHero())) {
                    ctx.getHero().add(ctx.createComponent(AnkhComponent.class));
                    AnkhActivatedInfo.dispatch(ctx);
                }
                handled = true;
                break;
            }
            case Input.Keys.Y: {
                // Deferred to the application's runnable queue, so the engine system is added or
                // removed outside this input callback.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Each press toggles: the first adds a new FreeCamSystem, the next removes
                        // it and drops the reference.
                        if (freeCamSystem == null) {
                            freeCamSystem = new FreeCamSystem(ctx);
                            ctx.getEngine().addSystem(freeCamSystem);
                        } else {
                            ctx.getEngine().removeSystem(freeCamSystem);
                            freeCamSystem = null;
                        }
                    }
                });
                handled = true;
                break;
            }
            case Input.Keys.T: {
                ctx.getSpellManager().chargeSpell();
                handled = true;
                break;
            }
            case Input.Keys.D: {
                // Kill mode
                ctx.reverseDebugDestroyerMode();
                handled = true;
                break;
            }
            case Input.Keys.S: {
                ctx.switchSpeedMode();
                handled = true;
                break;
            }

            // Toggles the Box2D debug render system's processing flag, leaving the system in the
            // engine.
            case Input.Keys.Q: {
                Box2dRenderSystem system = ctx.getEngine().getSystem(Box2dRenderSystem.class);
                system.setProcessing(!system.checkProcessing());
                handled = true;
                break;
            }

            case Input.Keys.O: {
                TutorMsgInfo.dispatch(ctx, TutorMsgInfo.Type.BOUNCE_COGS);
                handled = true;
                break;
            }

            // The star is placed at the mouse cursor's world position.
            case Input.Keys.B: {
                // Add score star
                Vector2 pos = getMouseWorldPosition();
                Entity star = PickableItems.createScoreStar(pos.x, pos.y, ctx);
                ctx.getEngine().addEntity(star);
                handled = true;
                break;
            }

            // The shock wave is centred at the mouse cursor's world position.
            case Input.Keys.U: {
                // Add shock wave
                Vector2 pos = getMouseWorldPosition();
                Entity star = VisualEffects.shockWave(ctx, pos.x, pos.y, 7f, -1);
                ctx.getEngine().addEntity(star);
                handled = true;
                break;
            }

            case Input.Keys.X: {
                GameUi gameUi = ctx.getGameUi();
                gameUi.setVisible(!gameUi.isVisible());
                handled = true;
                break;
            }
            // The factors 0.8 and 1.25 are reciprocals, so one press of each bracket returns the
            // camera to its previous scale.
            case Input.Keys.RIGHT_BRACKET: {
                final float factor = 0.8f;
                ctx.getEventManager().dispatchEvent(new DebugCameraScale(factor));
                handled = true;
                break;
            }
            case Input.Keys.LEFT_BRACKET: {
                final float factor = 1.25f;
                ctx.getEventManager().dispatchEvent(new DebugCameraScale(factor));
                handled = true;
                break;
            }

            // Blinks the hero's drawable: 1 s delay, three 0.4 s hide/show cycles, then five 0.2 s
            // cycles, 3.2 s in all. The final show leaves the hero visible.
            case Input.Keys.F: {
                ctx.getSystems().entityActionsSystem.addAction(ctx.getHero(), Actions.sequence(
                        Actions.delay(1f),
                        Actions.repeat(3, Actions.sequence(
                                ActionsDrawable.hide(),
                                Actions.delay(0.2f),
                                ActionsDrawable.show(),
                                Actions.delay(0.2f)
                        )),
                        Actions.repeat(5, Actions.sequence(
                                ActionsDrawable.hide(),
                                Actions.delay(0.1f),
                                ActionsDrawable.show(),
                                Actions.delay(0.1f)
                        )),
                        ActionsDrawable.show()
                ));
                handled = true;
                break;
            }
            case Input.Keys.I: {
                ctx.getSystems().velocityController.switchStopMode();
                handled = true;
                break;
            }

            case Input.Keys.Z: {
                ctx.getGameUi().switchGameHudVisibility();
                handled = true;
                break;
            }

            // Flips the camera-shake system's enabled flag.
            case Input.Keys.V: {
                CameraShakeSystem camShakeSystem = ctx.getSystems().camShakeSystem;
                camShakeSystem.setEnabled(!camShakeSystem.isEnabled());
                handled = true;
                break;
            }

            case Input.Keys.J: {
                ctx.getGameUi().getTutorialCommands().finishTutorial(true);
                handled = true;
                break;
            }

            // Looks up the progress item keyed "spell_amp0" and shows its affordable notification
            // on the game UI stage.
            case Input.Keys.K: {
                ProgressModel.Item item = ctx.getDataProvider().getProgressModel().findItemByKey("spell_amp0");
                StageX stage = ctx.getGameUi().getStage();
                App.inst().getMsgs().progressItemAffordable(stage, item);
                handled = true;
                break;
            }

            case Input.Keys.N: {
                ctx.getBoostsModel().debugResetPrices();
                handled = true;
                break;
            }

            // Posts a notification with the given markup message and common notification sound.
            case Input.Keys.M: {
                PostAscNotifInfo.build().setMessage("{notif_boost} [#eeb62f]Free boost[]")
                        .setSound(Sounds.NOTIF_COMMON)
                        .dispatch(ctx);
                handled = true;
                break;
            }

            // Inverts random mode, saves it through the data provider, then shows a new GameScreen
            // so the change takes effect.
            case Input.Keys.H: {
                boolean randomMode = !ctx.getDataProvider().isRandomMode();
                ctx.getDataProvider().setAndSaveRandomMode(randomMode);
                App.inst().showScreen(new GameScreen(), false);
                handled = true;
                break;
            }

            default:
                handled = false;
                break;
        }
        return handled;
    }

    private Vector2 getHeroPosition() {
        SpatialComponent heroSpatial = Mappers.SPATIAL.get(ctx.getHero());
        return VEC2_TMP.set(heroSpatial.x, heroSpatial.y);
    }

    /**
     * Unprojects the cursor through the general layer's camera, which converts screen coordinates
     * into that layer's world coordinates. The result is the shared VEC2_TMP.
     */
    private Vector2 getMouseWorldPosition() {
        int mouseX = Gdx.input.getX();
        int mouseY = Gdx.input.getY();
        Entity generalLayer = EntityUtils.obtainGeneralLayer(ctx);
        Camera cam = Mappers.CAMERA.get(generalLayer).cam;
        Vector3 pos = cam.unproject(VEC3_TMP.set(mouseX, mouseY, 0f));
        return VEC2_TMP.set(pos.x, pos.y);
    }
}

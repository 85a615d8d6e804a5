/*
 * Builds and runs the stage contents of the progress screen: a vertical scroll pane holding the
 * stat label and item grid, layered between a back wall and two side walls that move at fractions
 * of the scroll for parallax, plus a coin counter, a particle layer and back/help buttons. Draw
 * order follows the order actors are added to the stage, so the side walls cover the grid and
 * effects while the buttons stay on top. The screen must call onShow and onHide around each
 * display. Between those calls the scene listens for item-opened, model-updated and purchase
 * events to refresh the grid and stats and to spawn effects. The scroll position is kept in a
 * static field, so it survives from one hide to the next show.
 */
package com.soldatix.magnetter.progressscreen;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.MathUtils2;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.common.scene2d.BackButton;
import com.soldatix.magnetter.common.scene2d.FadeWidget;
import com.soldatix.magnetter.common.scene2d.ParticleEffectsGroup;
import com.soldatix.magnetter.common.scene2d.PressButton;
import com.soldatix.magnetter.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.common.scene2d.StageX;
import com.soldatix.magnetter.common.scene2d.TiledRegionDrawable;
import com.soldatix.magnetter.common.scene2d.statswidgets.CoinsWidget;
import com.soldatix.magnetter.data.LocalGameDataStorage;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.events.model.ProgressItemOpenedInfo;
import com.soldatix.magnetter.events.model.ProgressModelUpdatedInfo;
import com.soldatix.magnetter.events.model.PurchaseCompleteInfo;

class ProgressScene implements EventHandler{
    private static final String TAG = ProgressScene.class.getSimpleName();
    /**
     * Static, so it is shared by every instance and restores the scroll even when a new scene
     * object is created.
     */
    private static float lastScrollPosition;

    private final AssetManager assets;
    private final StageX stage;

    private final Image imgWallBack;
    private final Image imgWallLeft;
    private final Image imgWallRight;

    private final ProgressStatWidget progressStatWidget;
    private final ProgressGrid progressGrid;
    private final ScrollPane itemGridScroll;

    private final CoinsWidget coinsWidget;
    private final ParticleEffectsGroup groupEffects;

    private final BackButton btnBack;

    /**
     * Set by onShow and cleared by onHide; showInitialMessages reads it without a null check.
     */
    private ProgressScreen.ScreenArgs screenArgs;

    public ProgressScene(AssetManager assets, StageX stage) {
        this.assets = assets;
        this.stage = stage;

        TextureAtlas atlas = assets.get("atlases/progress_screen.atlas");

        imgWallBack = new Image(new TiledRegionDrawable(atlas.findRegion("wall_back_tile0")));
        // Decor walls are not touchable, so drags over them reach the scroll pane underneath.
        imgWallBack.setTouchable(Touchable.disabled);
        imgWallBack.setSize(250, 2000);
        stage.addActor(imgWallBack);

        progressStatWidget = new ProgressStatWidget(assets);
        progressGrid = new ProgressGrid(assets);
        progressGrid.setListener(new ProgressGrid.Listener() {
            @Override
            public void onGridItemClicked(GridItem gridItem) {
                // Tapping a grid item opens its popup; buying from that popup is what later
                // produces the opened and purchase events handled below.
                App.inst().getMsgs().progressItem(stage, gridItem.model);
            }
        });

        VerticalGroup verticalGroup = new VerticalGroup();
        // Transform is off, so the group is drawn without its own batch transform.
        verticalGroup.setTransform(false);
        verticalGroup.space(8.0f);
        verticalGroup.addActor(progressStatWidget);
        verticalGroup.addActor(progressGrid);
        verticalGroup.padTop(6.0f);
        verticalGroup.padBottom(12.0f);

        itemGridScroll = new ScrollPane(verticalGroup){
            @Override
            public void draw(Batch batch, float parentAlpha) {
                // Parallax is recomputed on every draw of the pane, so the walls follow both
                // finger drags and eased scrolling.
                updateParallaxActors();
                super.draw(batch, parentAlpha);
            }
        };
        itemGridScroll.setFillParent(true);
        // Only vertical scrolling is allowed.
        itemGridScroll.setScrollingDisabled(true, false);
        itemGridScroll.setTouchable(Touchable.enabled);
        stage.addActor(itemGridScroll);

        // --- Coins display ---
        coinsWidget = new CoinsWidget(assets) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                // Apply fadeout if needed
                getColor().a = MathUtils2.lerpCut(0, 1, 16, 48,
                        itemGridScroll.getVisualScrollY());
                super.draw(batch, parentAlpha);
            }
        };
        Container<CoinsWidget> container = new Container<>(coinsWidget);
        container.setFillParent(true);
        container.align(Align.top);
        container.pad(5f);
        stage.addActor(container);

        // --- Effects ---
        groupEffects = new ParticleEffectsGroup(assets);
        // Added after the scroll pane, so effects anchored to grid items draw above the grid.
        stage.addActor(groupEffects);

        // --- Foreground decor elements ---
        imgWallLeft = new Image(new TiledRegionDrawable(atlas.findRegion("wall_left_tile0")));
        imgWallLeft.setTouchable(Touchable.disabled);
        imgWallLeft.setSize(150, 2000);
        stage.addActor(imgWallLeft);

        imgWallRight = new Image(new TiledRegionDrawable(atlas.findRegion("wall_right_tile0")));
        imgWallRight.setTouchable(Touchable.disabled);
        imgWallRight.setSize(150, 2000);
        stage.addActor(imgWallRight);

        // --- Buttons ---
        btnBack = new BackButton(atlas);
        btnBack.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Goes through a fade-out before the screen closes, rather than closing at once.
                closeScreen();
            }
        });
        Container<BackButton> containerBack = new Container<>(btnBack);
        containerBack.setFillParent(true);
        containerBack.align(Align.topLeft);
        containerBack.pad(5f);
        stage.addActor(containerBack);

        PressButton btnHelp = new PressButton(atlas, "btn_help_up", "btn_help_down");
        Scene2dUtils.addClickSound(btnHelp);
        btnHelp.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                stage.addActor(new ProgressHelpMsg(assets));
            }
        });
        Container<PressButton> containerHelp = new Container<>(btnHelp);
        containerHelp.setFillParent(true);
        containerHelp.align(Align.topRight);
        containerHelp.pad(5f);
        stage.addActor(containerHelp);

        // Rearrange parallaxing elements
        updateParallaxActors();

        new FadeWidget.Builder()
                .fadeIn()
                .action(new Runnable() {
                    @Override
                    public void run() {
                        // Runs when the fade-in ends, which is after onShow has stored screenArgs.
                        showInitialMessages();
                    }
                })
                .show(stage);
    }

    public void onShow(ProgressScreen.ScreenArgs args) {
        this.screenArgs = args;

        // Posted to the next frame so the scroll pane has been laid out before the saved position
        // is applied. act(1) then advances it a full second, so the eased visual scroll catches up
        // with the restored target.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                itemGridScroll.setScrollY(lastScrollPosition);
                itemGridScroll.act(1);
            }
        });

        // Music
        App.inst().getMusicController().playIntro();

        // The scene only gets these events while shown; onHide removes the handler.
        App.inst().getEventManager().addHandler(this,
                ProgressItemOpenedInfo.class,
                ProgressModelUpdatedInfo.class,
                PurchaseCompleteInfo.class);
    }

    public void onHide() {
        screenArgs = null;
        // Saved here so the next onShow can return the list to the same place.
        lastScrollPosition = itemGridScroll.getScrollY();

        App.inst().getEventManager().removeHandler(this);
    }

    /**
     * Each call returns a fresh handler with its own debug toggle state.
     */
    public InputProcessor getInputProcessor() {
        return new InputHandler();
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof ProgressItemOpenedInfo) {
            ProgressModel.Item itemModel = ((ProgressItemOpenedInfo) info).getProgressItem();

            GridItem itemActor = progressGrid.findItemActor(itemModel.key);
            // If the grid has no actor for the item, the error is logged and neither the effect
            // nor the refresh happens.
            if (itemActor == null) {
                Gdx.app.error(TAG, "Can't find actor for progress item: " + itemModel);
            } else {
                // The effect is anchored to the item actor at its centre (half width, half
                // height).
                groupEffects.createEffect("pi_dust_green0",
                        itemActor.getWidth() * 0.5f, itemActor.getHeight() * 0.5f,
                        itemActor);

                progressGrid.refreshData();
                progressStatWidget.refreshData();
            }
        } else if (info instanceof ProgressModelUpdatedInfo) {
            progressGrid.refreshData();
            progressStatWidget.refreshData();
        } else if (info instanceof PurchaseCompleteInfo) {
            // Coin splash centred on the coin counter after any purchase.
            groupEffects.createEffect("coin_splash0",
                    coinsWidget.getWidth() * 0.5f, coinsWidget.getHeight() * 0.5f,
                    coinsWidget);
        }
    }

    private void showInitialMessages() {
        // Scroll to the requested default item and show its message.
        if (screenArgs.defaultDisplayItem != null) {
            ProgressModel progressModel = App.inst().getDataProvider().getProgressModel();
            ProgressModel.Item progressItem = progressModel.findItemByKey(screenArgs.defaultDisplayItem);
            if (progressItem != null) {
                GridItem itemActor = progressGrid.findItemActor(progressItem.key);
                Scene2dUtils.scrollToActor(itemGridScroll, itemActor);
                App.inst().getMsgs().progressItem(stage, progressItem);

                // Skip player's progress tree message.
                return;
            }
        }

        // Show message on the first ever progress screen shown.
        if (!LocalGameDataStorage.isFirstProgressTreeShown()) {
            // The flag is set before the help message is added, so the help shows only on the
            // first ever visit.
            LocalGameDataStorage.firstFirstProgressTreeShown();
            stage.addActor(new ProgressHelpMsg(assets));
        }
    }

    private void updateParallaxActors() {
        float gridCenterX = itemGridScroll.getX(Align.center);
        float gridCenterY = itemGridScroll.getY(Align.center);
        float scrollY = itemGridScroll.getVisualScrollY();

        // The back wall moves at half the scroll and the side walls at a quarter, e.g. scrollY 200
        // shifts the back wall by 100 and the side walls by 50. The right wall sits 75 units
        // higher, and each side wall is anchored 100 units from the centre.
        imgWallBack.setPosition(gridCenterX, gridCenterY - scrollY * 0.5f, Align.center);
        imgWallLeft.setPosition(gridCenterX - 100, gridCenterY - scrollY * 0.25f, Align.right);
        imgWallRight.setPosition(gridCenterX + 100, gridCenterY - scrollY * 0.25f + 75, Align.left);
    }

    private void closeScreen() {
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

    private class InputHandler extends InputAdapter {
        private boolean stageDebug = false;

        @Override
        public boolean keyDown(int keycode) {
            boolean handled = true;

            // Debug keys are active only when the app's debug param is set. Q toggles stage debug
            // drawing and returns at once. W dispatches an opened event for "item-03", and its
            // break leaves only the inner switch, so W then reaches the default case below.
            if (App.inst().getParams().debug) {
                switch (keycode) {
                    case Input.Keys.Q:
                        stage.setDebugAll(stageDebug = !stageDebug);
                        return true;
                    case Input.Keys.W:
                        ProgressItemOpenedInfo.dispatch(progressGrid.findItemActor("item-03").getModel());
                        break;
                }
            }

            switch (keycode) {
                case Input.Keys.BACK:
                case Input.Keys.ESCAPE:
                    // Back and Escape simulate a click on the back button, so they take the same
                    // fade-out path as a tap.
                    Scene2dUtils.simulateClick(btnBack);
                    break;
                default:
                    // Any other key is left to InputAdapter, which reports it unhandled.
                    handled = super.keyDown(keycode);
            }

            return handled;
        }
    }
}

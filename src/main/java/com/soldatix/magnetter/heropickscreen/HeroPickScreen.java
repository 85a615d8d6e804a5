/*
 * Runs the hero-pick screen: it builds a stage with a scrolling hero ribbon, three tiled wall
 * strips that move with the scroll as a parallax effect, coin and progress widgets, back and help
 * buttons, and a particle layer on top. The constructor builds the whole scene once. show
 * registers the input multiplexer and the purchase event handler, and hide removes them. render
 * acts the stage, moves the walls from the current scroll, then draws. Picking a hero or pressing
 * back fades the screen out and closes it. The first fade-in shows the help message once.
 */
package com.soldatix.magnetter.heropickscreen;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.PrioritizedInputMultiplexer;
import com.soldatix.magnetter.common.ScreenUtils;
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
import com.soldatix.magnetter.events.model.PurchaseCompleteInfo;
import com.soldatix.magnetter.heropickscreen.heroribbon.HeroesRibbon;
import com.valnotro.screenmanager.Bundle;
import com.valnotro.screenmanager.Screen;
import com.valnotro.screenmanager.ScreenManager;

public class HeroPickScreen implements Screen, EventHandler {

    private final AssetManager assets;
    private final StageX stage;
    private final ParticleEffectsGroup topEffectsGroup;
    private final PrioritizedInputMultiplexer inputMultiplexer;

    private final Image imgWallBack;
    private final ScrollPane heroesScroller;
    private final Image imgWallTop;
    private final Image imgWallBot;

    private final CoinsWidget coinsWidget;
    private final BackButton btnBack;

    public HeroPickScreen() {
        this.assets = App.inst().getAssets();

        // A zero minimum size leaves world sizing to ScreenUtils.resizeViewport in resize.
        stage = new StageX(new ExtendViewport(0f, 0f));
        topEffectsGroup = new ParticleEffectsGroup(assets);

        // Setup input
        inputMultiplexer = new PrioritizedInputMultiplexer();
        inputMultiplexer.addProcessor(stage, 20);
        // Key presses go to UIKeyHandler through the same multiplexer as the stage.
        inputMultiplexer.addProcessor(new UIKeyHandler(), 30);

        TextureAtlas atlas = assets.get("atlases/heropick_screen.atlas");

        // Setup scene
        imgWallBack = new Image(new TiledRegionDrawable(atlas.findRegion("wall_back_tile0")));
        imgWallBack.setTouchable(Touchable.disabled);
        // The strip is 3000 pixels wide so it still covers the view while updateParallaxActors
        // shifts it sideways.
        imgWallBack.setSize(3000, 128);
        // Actors are drawn in the order they are added: the back wall goes under the scroller, and
        // the top and bottom walls go over it.
        stage.addActor(imgWallBack);

        HeroesRibbon heroesRibbon = new HeroesRibbon(assets, topEffectsGroup);
        heroesRibbon.space(10f).padLeft(10f).padRight(10f).padTop(35f);
        heroesRibbon.setListener(new HeroesRibbon.Listener() {
            @Override
            public void onHeroSelected() {
                // A fade-out of 0.15 seconds is given an action that closes the current screen.
                new FadeWidget.Builder()
                        .fadeOut().duration(0.15f)
                        .action(new Runnable() {
                            @Override
                            public void run() {
                                App.inst().closeCurrentScreen();
                            }
                        })
                        .show(stage);
            }
        });
        heroesScroller = new HeroesScrollPane(heroesRibbon);
        // The container handles sizing, so the pane does not fill the stage itself; the container
        // fills the width and leaves the pane vertically centered.
        heroesScroller.setFillParent(false);
        Container<ScrollPane> scrollerContainer = new Container<>(heroesScroller);
        scrollerContainer.setFillParent(true);
        scrollerContainer.fillX();
        stage.addActor(scrollerContainer);

        imgWallTop = new Image(new TiledRegionDrawable(atlas.findRegion("wall_top_tile0")));
        imgWallTop.setTouchable(Touchable.disabled);
        imgWallTop.setSize(3000, 92);
        stage.addActor(imgWallTop);

        imgWallBot = new Image(new TiledRegionDrawable(atlas.findRegion("wall_bot_tile0")));
        imgWallBot.setTouchable(Touchable.disabled);
        imgWallBot.setSize(3000, 92);
        stage.addActor(imgWallBot);

        coinsWidget = new CoinsWidget(assets);
        Container<CoinsWidget> coinsContainer = new Container<CoinsWidget>(coinsWidget);
        coinsContainer.setFillParent(true);
        coinsContainer.align(Align.top | Align.center);
        coinsContainer.padTop(5f);
        stage.addActor(coinsContainer);

        HeroesProgressWidget progressWidget = new HeroesProgressWidget(assets);
        Container<HeroesProgressWidget> progressContainer = new Container<HeroesProgressWidget>(progressWidget);
        progressContainer.setFillParent(true);
        progressContainer.align(Align.top | Align.center);
        progressContainer.padTop(18f);
        stage.addActor(progressContainer);

        btnBack = new BackButton(atlas);
        // The back button fades out and closes the screen the same way a hero selection does.
        btnBack.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                new FadeWidget.Builder()
                        .fadeOut().duration(0.15f)
                        .action(new Runnable() {
                            @Override
                            public void run() {
                                App.inst().closeCurrentScreen();
                            }
                        })
                        .show(stage);
            }
        });
        Container<BackButton> backContainer = new Container<BackButton>(btnBack);
        backContainer.setFillParent(true);
        backContainer.align(Align.topLeft);
        backContainer.pad(5f);
        stage.addActor(backContainer);

        PressButton btnHelp = new PressButton(atlas, "btn_help_up", "btn_help_down");
        Scene2dUtils.addClickSound(btnHelp);
        btnHelp.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Each click adds a new help message to the stage.
                stage.addActor(new HeroPickHelpMsg(assets));
            }
        });
        Container<PressButton> helpContainer = new Container<PressButton>(btnHelp);
        helpContainer.setFillParent(true);
        helpContainer.align(Align.topRight);
        helpContainer.pad(5f);
        stage.addActor(helpContainer);

        // The effects group is added last, so particles draw above every other widget.
        stage.addActor(topEffectsGroup);

        new FadeWidget.Builder()
        .fadeIn().action(new Runnable() {
            @Override
            public void run() {
                // The initial help check is passed as the action of the opening fade-in.
                showInitialHelpIfNeeded();
            }
        })
        .show(stage);

        // Walls are placed once here so they have positions before the first render.
        updateParallaxActors();
    }

    @Override
    public void create(ScreenManager screenManager) {
    }

    @Override
    public void show(Bundle bundle) {
        Color color = Color.valueOf("0d0d21ff");
        // The clear colour is set on each show, because it is GL state shared with other screens.
        Gdx.gl20.glClearColor(color.r, color.g, color.b, color.a);
        App.inst().addInputProcessor(inputMultiplexer);
        // Purchase events are handled only between show and hide; hide removes this handler.
        App.inst().getEventManager().addHandler(this, PurchaseCompleteInfo.class);

        App.inst().getMusicController().playIntro();
    }

    @Override
    public void resize(int width, int height) {
        // The cast depends on the stage having been built with an ExtendViewport in the
        // constructor.
        ScreenUtils.resizeViewport((ExtendViewport) stage.getViewport(), width, height);
    }

    @Override
    public void resume() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void hide(Bundle bundle) {
        App.inst().removeInputProcessor(inputMultiplexer);
        App.inst().getEventManager().removeHandler(this);
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    @Override
    public void render(float delta) {
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(delta);
        // Walls are moved after act so they match this frame's scroll position, and before draw so
        // they are drawn there.
        updateParallaxActors();
        stage.draw();
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof PurchaseCompleteInfo) {
            // The coin splash is placed at the centre of the coins widget, with coordinates in
            // that widget's local space.
            topEffectsGroup.createEffect("coin_splash0",
                    coinsWidget.getWidth()*0.5f, coinsWidget.getHeight()*0.5f,
                    coinsWidget);
        }
    }

    private class UIKeyHandler extends InputAdapter {
        /**
         * Tracks whether stage debug drawing is on; Q flips it.
         */
        boolean stageDebugDrawing = false;

        @Override
        public boolean keyDown(int keycode) {
            // Debug keys are checked only when the app's debug parameter is set.
            if (App.inst().getParams().debug) {
                switch (keycode) {
                    // Debug controls.
                    case Input.Keys.Q:
                        stageDebugDrawing = !stageDebugDrawing;
                        stage.setDebugAll(stageDebugDrawing);
                        return true;
                }
            }

            switch (keycode) {
                case Input.Keys.BACK:
                case Input.Keys.ESCAPE:
                    // BACK and ESCAPE go through the back button's click, so they take the same
                    // fade-and-close path.
                    Scene2dUtils.simulateClick(btnBack);
                    return true;

                // Other keys return InputAdapter's result, so they are not marked as handled.
                default: return super.keyDown(keycode);
            }
        }
    }

    private void showInitialHelpIfNeeded() {
        // The shown flag is set before the message is added, so the message appears only once.
        if (!LocalGameDataStorage.isFirstHeroPickShown()) {
            LocalGameDataStorage.firstFirstHeroPickShown();
            stage.addActor(new HeroPickHelpMsg(assets));
        }
    }

    /**
     * Moves the walls from the ribbon's visual scroll: the back wall moves at full scroll speed,
     * the top and bottom walls at a quarter. Example: at scrollX 200 the back wall shifts 200
     * pixels left and the top and bottom walls 50. The bottom wall also sits 50 pixels further
     * right.
     */
    private void updateParallaxActors() {
        float scrollerCenterX = heroesScroller.getX(Align.center);
        float scrollerCenterY = heroesScroller.getY(Align.center);
        float scrollX = heroesScroller.getVisualScrollX();
        // The back wall is centered 2 pixels below the scroller's centre; the top wall's bottom
        // edge is 30 pixels above it and the bottom wall's top edge 65 pixels below it.
        imgWallBack.setPosition(scrollerCenterX - 1f*scrollX, scrollerCenterY - 2f, Align.center);
        imgWallTop.setPosition(scrollerCenterX - .25f*scrollX, 30f + scrollerCenterY, Align.bottom);
        imgWallBot.setPosition(scrollerCenterX - .25f*scrollX + 50f, scrollerCenterY - 65f, Align.top);
    }
}

/*
 * Fills the menu stage and handles app events while the menu is showing. inflate() must run first:
 * it stores the stage and adds, from back to front, a scrolling tiled background, title particles,
 * walls, social, audio and language buttons, the menu table and, when a cloud platform is known,
 * the cloud sign-in button. It then fades the screen in and checks for startup messages.
 * subscribeEvents() and unsubscribeEvents() register and remove this object as a handler for
 * cloud-login and rate-us events, and getInputProcessor() supplies keyboard shortcuts that click
 * the menu buttons.
 */
package com.soldatix.magnetter.menuscreen;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.i18n.Language;
import com.soldatix.common.i18n.Localization;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.WeightArray;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.common.scene2d.AudioButtons;
import com.soldatix.magnetter.common.scene2d.FadeWidget;
import com.soldatix.magnetter.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.common.scene2d.StageX;
import com.soldatix.magnetter.common.scene2d.TileFill;
import com.soldatix.magnetter.common.scene2d.msgbox.RateUsMsg;
import com.soldatix.magnetter.data.LocalGameDataStorage;
import com.soldatix.magnetter.events.CloudServicesLoginInfo;
import com.soldatix.magnetter.events.ShowRateUsMsgInfo;
import com.soldatix.magnetter.external.playservices.CloudServices;

class MenuScene implements EventHandler {
    private final AssetManager assets;

    /**
     * Set by inflate(); handle() and processInitialMsgs() use it afterwards.
     */
    private StageX stage;
    private MenuItemsGroup menuItemsGroup;
    /**
     * Stays null when the cloud services report no platform type.
     */
    private MenuCloudServicesButton cloudServicesButton;

    public MenuScene(AssetManager assets) {
        this.assets = assets;
    }

    public void inflate(StageX stage) {
        this.stage = stage;

        BitmapFont fntNokia = assets.get("fonts/nokia8.fnt");
        TextureAtlas atlMainMenu = assets.get("atlases/main_menu.atlas");

        // Bg Transitions
        TileFill bg = new TileFill(new BgTileProvider(atlMainMenu));
        // The background first scrolls quickly and slows down over 3 s; the sequence then moves on
        // to an endless, slower scroll.
        bg.addAction(Actions.sequence(
                new BgPreTransAction(bg),
                new BgTransAction(bg)));

        Container<?> bgContainer;
        bgContainer = new Container<TileFill>(bg);
        bgContainer.fill();
        bgContainer.setFillParent(true);
        // Actors are added from back to front; scene2d draws them in this order, so each later
        // actor is drawn over the earlier ones.
        stage.addActor(bgContainer);

        TitlePebbleParticles pebbleParticles = new TitlePebbleParticles(assets);
        Container<TitlePebbleParticles> pebbleContainer = new Container<TitlePebbleParticles>(pebbleParticles);
        pebbleContainer.setFillParent(true);
        pebbleContainer.align(Align.center | Align.top);
        stage.addActor(pebbleContainer);

        // Walls
        MenuWalls walls = new MenuWalls(assets);
        stage.addActor(walls);

        // Social buttons
        SocialButtons socialButtons = new SocialButtons(atlMainMenu);
        socialButtons.animateAppear(0.75f);
        Container<SocialButtons> socialBtnContainer;
        socialBtnContainer = new Container<SocialButtons>(socialButtons);
        socialBtnContainer.setFillParent(true);
        socialBtnContainer.align(Align.topLeft);
        socialBtnContainer.pad(8f);
        stage.addActor(socialBtnContainer);

        // Audio buttons
        AudioButtons audioButtons = new AudioButtons(atlMainMenu, App.inst().getSounds());
        audioButtons.animateAppear(0.45f);
        Container<AudioButtons> audioBtnContainer;
        audioBtnContainer = new Container<AudioButtons>(audioButtons);
        audioBtnContainer.setFillParent(true);
        audioBtnContainer.align(Align.bottomLeft);
        audioBtnContainer.pad(8f);
        stage.addActor(audioBtnContainer);

        // Locale button
        final LocaleButton btnLocale = new LocaleButton(atlMainMenu);
        btnLocale.setLanguage(I18n.getLocale());
        btnLocale.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Advances to the language after the one shown on the button and stores it. The
                // new language is then loaded and activated before the progress descriptions and
                // this screen are rebuilt, so both are built with the new language.
                Language newLocale = Language.getNextLanguage(btnLocale.getLanguage());

                btnLocale.setLanguage(newLocale);
                LocalGameDataStorage.setLanguage(newLocale);

                Localization l18n = App.inst().getLocalization();
                l18n.load(newLocale);
                l18n.setLanguage(newLocale);

                //Reload progress and level descriptions
                App.inst().getDataProvider().getProgressModel().loadDescriptions();
                //Reload this screen
                App.inst().showScreen(new MenuScreen(), false);
            }
        });
        Container<?> cLocale = new Container<LocaleButton>(btnLocale);
        cLocale.setFillParent(true);
        cLocale.align(Align.bottomRight);
        cLocale.pad(8f);
        stage.addActor(cLocale);

        // Menu
        menuItemsGroup = new MenuItemsGroup(assets);
        menuItemsGroup.setFillParent(true);
        menuItemsGroup.center();
        stage.addActor(menuItemsGroup);

        // Cloud Services buttons
        CloudServices cloudServices = App.inst().getCloudServicesWrapper().getCloudServices();
        // No cloud button is created without a platform type; if a login event still arrives,
        // handle() logs an error instead.
        if (cloudServices.getPlatformType() != null) {
            cloudServicesButton = new MenuCloudServicesButton(assets, cloudServices);
            cloudServicesButton.setClickAction(new Runnable() {
                @Override
                public void run() {
                    App.inst().getCloudServicesWrapper().login();
                }
            });
            Container<MenuCloudServicesButton> cloudBtnContainer;
            cloudBtnContainer = new Container<>(cloudServicesButton);
            cloudBtnContainer.setFillParent(true);
            cloudBtnContainer.align(Align.topRight);
            stage.addActor(cloudBtnContainer);

            // The button is offered only while play services have not yet been accepted; a later
            // login event hides it.
            if (!LocalGameDataStorage.isPlayServicesAccepted()) {
                cloudServicesButton.show();
            }
        }

        // Show fade effect and process initial message boxes
        new FadeWidget.Builder().fadeIn().action(new Runnable() {
            // Runs only after the fade-in has finished, so startup messages appear over the
            // visible menu.
            @Override
            public void run() {
                processInitialMsgs();
            }
        }).show(stage);
    }

    private void processInitialMsgs() {
        if (LocalGameDataStorage.isOutdatedVersion()) {
            stage.addActor(new OutdatedWarningMsg(assets));
            // The flag is cleared as soon as the warning is added, so the warning is shown once.
            LocalGameDataStorage.setOutdatedVersion(false);
        }
    }

    public void subscribeEvents() {
        // Registers for exactly the two event types that handle() checks. The handler stays
        // registered until unsubscribeEvents() is called, which MenuScreen does in hide().
        App.inst().getEventManager().addHandler(this,
                CloudServicesLoginInfo.class,
                ShowRateUsMsgInfo.class);
    }

    public void unsubscribeEvents() {
        App.inst().getEventManager().removeHandler(this);
    }

    public InputProcessor getInputProcessor() {
        // Returns a new handler on each call. The handler reads menuItemsGroup, so inflate() must
        // have run before any key arrives.
        return new InputHandler();
    }

    @Override
    public void handle(EventInfo info, Entity source) {
        if (info instanceof CloudServicesLoginInfo) {
            if (cloudServicesButton != null) {
                // A login event removes the sign-in offer with the button's disappear animation.
                cloudServicesButton.hide();
            } else {
                Gdx.app.error("MenuScreen", "Cloud service has not been initialized, this event should not occurred.");
            }
        }
        else if (info instanceof ShowRateUsMsgInfo) {
            new RateUsMsg(assets).show(stage);
        }
    }

    private static class BgTileProvider implements TileFill.TileProvider {
        /**
         * Number of tiles drawn in advance; the background pattern repeats with this period.
         */
        private static final int GENERATED_TILES = 32;

        private final Array<TextureRegion> tiles;

        public BgTileProvider(TextureAtlas atlMainMenu) {
            WeightArray<TextureRegion> regions = new WeightArray<TextureRegion>();
            // Three candidate regions with weights 1, 0.15 and 0.15, passed to
            // WeightArray.random() to fill the 32 slots below.
            regions.add(atlMainMenu.findRegion("bg_tile0"), 1f);
            regions.add(atlMainMenu.findRegion("bg_tile1"), 0.15f);
            regions.add(atlMainMenu.findRegion("bg_tile2"), 0.15f);

            tiles = new Array<TextureRegion>(GENERATED_TILES);
            for (int i = 0; i < GENERATED_TILES; i++) {
                tiles.add(regions.random());
            }
        }

        @Override
        public float getTileWidth() {
            // The tile size is read from the first generated tile and used for every cell.
            return tiles.get(0).getRegionWidth();
        }

        @Override
        public float getTileHeight() {
            return tiles.get(0).getRegionHeight();
        }

        @Override
        public TextureRegion getTile(int x, int y) {
            // The tile depends only on x + y, so cells on the same anti-diagonal share a tile. abs
            // keeps negative sums in range: for example, x = 3 and y = -5 give abs(-2) % 32 = 2.
            int index = Math.abs(x + y) % GENERATED_TILES;
            return tiles.get(index);
        }
    }

    private static class BgTransAction extends Action {
        private final TileFill actor;

        private static final float PERIOD = 7f;
        private float timer;
        private final Interpolation interpolation;

        private BgTransAction(TileFill actor) {
            this.actor = actor;
            interpolation = Interpolation.pow3;
        }

        @Override
        public boolean act(float delta) {
            // The timer wraps every 7 s, and a runs from 1 down to 0 at 3.5 s and back up to 1.
            // Through pow3, the scroll speed therefore rises from 20 to 40 units per second at
            // mid-period and falls back to 20.
            timer = (timer + delta) % PERIOD;
            float a = Math.abs(1f - timer / PERIOD * 2);
            float dY = interpolation.apply(40f, 20f, a) * delta;
            actor.setShiftY(actor.getShiftY() - dY);
            // Never reports completion, so the scroll continues for as long as the action stays on
            // the actor.
            return false;
        }
    }

    private static class BgPreTransAction extends Action {
        private final TileFill actor;

        private static final float DURATION = 3f;
        private float timer;
        private final Interpolation interpolation;

        private BgPreTransAction(TileFill actor) {
            this.actor = actor;
            interpolation = Interpolation.exp10Out;
        }

        @Override
        public boolean act(float delta) {
            timer += delta;
            // exp10Out eases the speed from 500 down toward 10 units per second over 3 s; each
            // frame lowers the shift by speed times delta.
            float dY = interpolation.apply(500f, 10f, timer / DURATION) * delta;
            actor.setShiftY(actor.getShiftY() - dY);
            // Returning true at 3 s lets the enclosing sequence start BgTransAction.
            return timer >= DURATION;
        }
    }

    private class InputHandler extends InputAdapter {

        @Override
        public boolean keyDown(int keycode) {
            // P or Space plays, L opens leaders, A opens about and S opens the shop. Each key
            // simulates a click on its button, so that button's click listener runs. Other keys go
            // to InputAdapter, which returns false and leaves them unhandled.
            switch (keycode) {
                case Input.Keys.P:
                case Input.Keys.SPACE: {
                    Scene2dUtils.simulateClick(menuItemsGroup.itemPlay);
                    return true;
                }
                case Input.Keys.L: {
                    Scene2dUtils.simulateClick(menuItemsGroup.itemLeaders);
                    return true;
                }
                case Input.Keys.A: {
                    Scene2dUtils.simulateClick(menuItemsGroup.itemAbout);
                    return true;
                }
                case Input.Keys.S: {
                    Scene2dUtils.simulateClick(menuItemsGroup.itemShop);
                    return true;
                }
                default: {
                    return super.keyDown(keycode);
                }
            }
        }

    }
}

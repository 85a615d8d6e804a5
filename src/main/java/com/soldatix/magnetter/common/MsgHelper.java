/*
 * Each method builds a MsgBox around a centered, wrapped Label made by textMsg, adds buttons, and
 * adds the box to the stage. Button actions run later, when the player presses them. Purchases and
 * unlocks go through the GameDataProvider's ShopService, and the App supplies screens, sounds and
 * the ActionResolver for ads. The insufficient-funds message chains into the shop, and the gamble
 * buttons are MsgButtonPurchaseAction instances given the price and the stage.
 */
package com.soldatix.magnetter.common;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.FadeWidget;
import com.soldatix.magnetter.common.scene2d.msgbox.MsgActionImg;
import com.soldatix.magnetter.common.scene2d.msgbox.MsgBox;
import com.soldatix.magnetter.common.scene2d.msgbox.MsgButtonAction;
import com.soldatix.magnetter.common.scene2d.msgbox.MsgButtonPurchaseAction;
import com.soldatix.magnetter.data.GameDataProvider;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.data.HeroType;
import com.soldatix.magnetter.data.ShopService;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.external.ActionResolver;
import com.soldatix.magnetter.external.VideoAdListener;
import com.soldatix.magnetter.progressscreen.ProgressItemMsg;
import com.soldatix.magnetter.progressscreen.ProgressScreen;
import com.soldatix.magnetter.shopmsg.ShopMsg;
import com.soldatix.magnetter.spellmsg.SpellInfoMsg;

/**
 * Builds the app's messages and adds them to the given stage, which must be a StageX. Texts are
 * localization keys with the "msg_" prefix.
 */
public class MsgHelper {

    private final AssetManager assets;
    private final App app;
    private final GameDataProvider dataProvider;

    public MsgHelper(AssetManager assets, App app, GameDataProvider dataProvider) {
        this.assets = assets;
        this.app = app;
        this.dataProvider = dataProvider;
    }

    /**
     * Only checks the gold; the caller spends it. When gold is short, a message offers the shop and
     * false is returned.
     */
    public boolean ensureSufficientFunds(final Stage stage, int price) {
        // Equal gold is enough: with 100 gold and a price of 100, this returns true and shows
        // nothing.
        if (dataProvider.getGoldAmount() >= price) return true;

        MsgBox<Label> msgBox = textMsg(I18n.get("msg_insufficient_funds"));
        msgBox.addButton(MsgActionImg.OK_BUY, new MsgButtonAction() {
            @Override
            public void performAction() {
                // The shop opens only if the player picks OK_BUY. CANCEL has no action of its own.
                shop(stage);
            }
        });
        msgBox.addButton(MsgActionImg.CANCEL, null);
        // The box shows once it is on the stage. Returning false tells the caller not to spend.
        stage.addActor(msgBox);
        return false;
    }

    /**
     * Returns null where the shop is not offered (the browser version).
     */
    public ShopMsg shop(Stage stage) {
        // The backend is checked on every call, so the same caller code works on all platforms.
        if (Gdx.app.getType() == Application.ApplicationType.WebGL) {
            notAvailableInThisVersion(stage);
            return null;
        }
        ShopMsg shopMsg = new ShopMsg(assets);
        shopMsg.show(stage);
        return shopMsg;
    }

    public void heroGamble(Stage stage) {
        final ShopService shopService = dataProvider.getShopService();
        int price = shopService.getHeroBlueprintPrice();

        // The price is read once, when the message is built. The same number goes into both the
        // text and the button action.
        MsgBox<Label> msgBox = textMsg(I18n.get("msg_hero_gamble", price));
        msgBox.addButton(MsgActionImg.GAMBLE_HERO, new MsgButtonPurchaseAction(price, stage) {
            @Override
            protected void onSufficientFunds() {
                shopService.buyHeroBlueprint();
            }
        });
        msgBox.addButton(MsgActionImg.CANCEL, null);
        stage.addActor(msgBox);
    }

    public void spellGamble(Stage stage) {
        // Blueprints can draw a spell only while some opened hero's spell is below its max level.
        if (!dataProvider.getBlueprints().isSpellBlueprintAvailable()) {
            MsgBox<Label> msgBox = textMsg(I18n.get("msg_spell_gamble_unavailable"));
            msgBox.addButton(MsgActionImg.OK, null);
            stage.addActor(msgBox);
            return;
        }

        final ShopService shopService = dataProvider.getShopService();
        int price = shopService.getSpellBlueprintPrice();
        // The cast drops the fraction, so a chance of 12.9 shows as 12.
        int chance = (int) dataProvider.getBlueprints().getSpecificSpellBlueprintChance();

        MsgBox<Label> msgBox = textMsg(I18n.get("msg_spell_gamble", price, chance));
        msgBox.addButton(MsgActionImg.GAMBLE_SPELL, new MsgButtonPurchaseAction(price, stage) {
            @Override
            protected void onSufficientFunds() {
                shopService.buySpellBlueprint();
            }
        });
        msgBox.addButton(MsgActionImg.CANCEL, null);
        stage.addActor(msgBox);
    }

    public void spellInfo(Stage stage, HeroInfo heroInfo) {
        stage.addActor(new SpellInfoMsg(assets, heroInfo));
    }

    public void progressItem(Stage stage, ProgressModel.Item item) {
        stage.addActor(new ProgressItemMsg(assets, item));
    }

    /**
     * Tells that the item can be bought now and offers the progress screen.
     */
    public void progressItemAffordable(final Stage stage, ProgressModel.Item item) {
        MsgBox<Label> msgBox = textMsg(I18n.get("msg_progress_item_affordable", item.description));
        msgBox.addButton(MsgActionImg.PROGRESS_SCREEN, new MsgButtonAction() {
            @Override
            public void performAction() {
                // The screen switch is handed to the fade as its action, with a fade-out of 0.15
                // seconds.
                new FadeWidget.Builder()
                        .fadeOut()
                        .duration(0.15f)
                        .action(new Runnable() {
                            @Override
                            public void run() {
                                app.showScreen(new ProgressScreen(), true);
                            }
                        })
                        .show(stage);
            }
        });
        msgBox.addButton(MsgActionImg.CANCEL, null);
        stage.addActor(msgBox);
    }

    /**
     * Itnia is unlocked for free by going to her music page.
     */
    public void unlockItnia(Stage stage) {
        MsgBox<Label> msgBox = textMsg(I18n.get("msg_unlock_itnia"));
        msgBox.addButton(MsgActionImg.OK, new MsgButtonAction() {
            @Override
            public void performAction() {
                // The hero is unlocked as soon as openURI returns, whether or not the page was
                // viewed.
                Gdx.net.openURI(AppConstants.LINK_ITNIA);
                dataProvider.getShopService().unlockHero(HeroType.ITNIA);
            }
        });
        msgBox.addButton(MsgActionImg.CANCEL, null);
        stage.addActor(msgBox);
    }

    /**
     * The hero is unlocked once a video ad has been shown.
     */
    public void unlockHeroAd(Stage stage, final HeroType heroType) {
        final ActionResolver actionResolver = app.getActionResolver();
        // Ad availability is checked when the message is built. Without a loaded ad, only an OK
        // notice is shown.
        if (!actionResolver.isAdLoaded()) {
            MsgBox<Label> msgBox = textMsg(I18n.get("msg_ad_not_available"));
            msgBox.addButton(MsgActionImg.OK, null);
            stage.addActor(msgBox);
            return;
        }

        MsgBox<Label> msgBox = textMsg(I18n.get("msg_unlock_hero_ad"));
        msgBox.addButton(MsgActionImg.OK, new MsgButtonAction() {
            @Override
            public void performAction() {
                // Music paused here is resumed in adShown.
                app.getSounds().pauseMusic();
                actionResolver.playAd(new VideoAdListener() {
                    @Override
                    public void adShown() {
                        app.getSounds().resumeMusic();
                        // The unlock happens only inside adShown, so a hero is granted only from
                        // that callback.
                        dataProvider.getShopService().unlockHero(heroType);
                    }
                });
            }
        });
        msgBox.addButton(MsgActionImg.CANCEL, null);
        stage.addActor(msgBox);
    }

    /**
     * The action runs when the player confirms.
     */
    public void randomModeInfo(Stage stage, MsgButtonAction action) {
        MsgBox<Label> msgBox = textMsg(I18n.get("msg_random_mode_info"));
        // Only an OK button is offered, and it carries the caller's action.
        msgBox.addButton(MsgActionImg.OK, action);
        stage.addActor(msgBox);
    }

    public void notAvailableInThisVersion(Stage stage) {
        MsgBox<Label> msgBox = textMsg(I18n.get("msg_not_available_in_this_version"));
        msgBox.addButton(MsgActionImg.OK, null);
        stage.addActor(msgBox);
    }

    private MsgBox<Label> textMsg(String text) {
        // The font must already be loaded in the AssetManager, because get does not load it.
        BitmapFont font = assets.get("fonts/nokia8.fnt");
        Label label = new Label("[MSG]" + text, new Label.LabelStyle(font, Color.WHITE));
        label.setWrap(true);
        label.setAlignment(Align.center);
        // A wrapped label needs its width before its preferred height is known.
        label.setWidth(MsgBox.ESTIMATE_CONTENT_WIDTH);
        return new MsgBox<>(assets, label);
    }
}

/*
 * Shows a modal warning that the app version is outdated, with a wrapped message and two buttons,
 * close and install update. The constructor plays a sound, configures the inherited modal
 * behavior, builds a 160 by 120 panel and hands it over with content(). The update button asks the
 * platform action resolver to open the app update, then dismisses the dialog. The close button
 * only dismisses it. The panel pops in and out through scale animations around its center.
 */
package com.soldatix.magnetter.menuscreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.FixedSizeImage;
import com.soldatix.magnetter.common.scene2d.ModalHolder;
import com.soldatix.magnetter.common.scene2d.PressButton;
import com.soldatix.magnetter.common.scene2d.Scene2dUtils;

import static com.badlogic.gdx.math.Interpolation.elasticOut;
import static com.badlogic.gdx.math.Interpolation.exp10In;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;

public class OutdatedWarningMsg extends ModalHolder {

    public OutdatedWarningMsg(final AssetManager assets) {
        final BitmapFont font = assets.get("fonts/nokia8.fnt");
        final TextureAtlas atlas = assets.get("atlases/main_menu.atlas");

        // The sound plays whenever an instance is constructed, not when it is later shown.
        App.inst().getSounds().playSound("warning_msg", 0.75f);
        cancelable(false);
        ignoreKeys(251);
        consumeInput(true);
        dimDrawable(atlas.findRegion("white_pixel"), new Color(0x88));
        dismissOnBack(true);
        contentAnimations(new ShowHideAnimations());

        final Image imgPaneBg = new FixedSizeImage(atlas.createPatch("warning_bg"));
        imgPaneBg.setSize(160, 120);

        final Group rootGroup = new Group();
        rootGroup.setSize(imgPaneBg.getWidth(), imgPaneBg.getHeight());
        // The origin must be set after setSize, because Align.center is resolved from the current
        // size. The scale animations then pivot around the panel's center.
        rootGroup.setOrigin(Align.center);
        rootGroup.addActor(imgPaneBg);

        final Label lblText = new Label(I18n.get("msg_outdated_version_warning"), new Label.LabelStyle(font, Color.WHITE));
        // Wrapping needs a known width, which comes from the 150-pixel table cell below.
        lblText.setWrap(true);
        lblText.setAlignment(Align.center);

        // The locale key picks language-specific update button regions: for a key "en", the up
        // region is "btn_install_update_up_en".
        final String langKey = I18n.getLocale().key;

        final PressButton btnUpdate = new PressButton(atlas, "btn_install_update_up_" + langKey, "btn_install_update_down_" + langKey);
        btnUpdate.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Navigation is requested before dismissing, so the dialog closes even though it
                // does not wait for the navigation result.
                App.inst().getActionResolver().navigateToAppUpdate();
                OutdatedWarningMsg.this.dismiss();
            }
        });
        Scene2dUtils.addClickSound(btnUpdate);

        final PressButton btnClose = new PressButton(atlas, "btn_cancel_warning_up", "btn_cancel_warning_down");
        btnClose.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                OutdatedWarningMsg.this.dismiss();
            }
        });
        Scene2dUtils.addClickSound(btnClose);

        // HorizontalGroup lays children out in insertion order, so close sits left of update with
        // 8 pixels between them.
        final HorizontalGroup groupButtons = new HorizontalGroup();
        groupButtons.space(8f);
        groupButtons.addActor(btnClose);
        groupButtons.addActor(btnUpdate);

        // The table fills rootGroup and is top-aligned: the message starts 36 below the panel's
        // top, and the buttons sit 8 below the message.
        final Table table = new Table();
        table.add(lblText).center().width(150).padTop(36);
        table.row();
        table.add(groupButtons).center().padTop(8);
        table.setFillParent(true);
        table.top();
        rootGroup.addActor(table);

        content(rootGroup);
    }

    /**
     * On appear the content starts twice as wide and zero tall, then springs back to normal size
     * with an elastic overshoot. On disappear it does the reverse, collapsing quickly into a wide
     * flat line.
     */
    private static class ShowHideAnimations implements ContentAnimations {
        @Override
        public void performAppearAnimation(Actor content) {
            // Clearing first stops a hide or show animation that is still running from fighting
            // the new one.
            content.clearActions();
            content.setScale(2, 0);
            content.addAction(scaleTo(1f, 1f, 0.35f, elasticOut));
        }

        @Override
        public void performDisappearAnimation(Actor content) {
            content.clearActions();
            content.setScale(1, 1);
            content.addAction(scaleTo(2f, 0f, 0.25f, exp10In));
        }
    }
}

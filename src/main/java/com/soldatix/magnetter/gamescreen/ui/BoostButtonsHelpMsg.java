/*
 * A modal message explaining the boost buttons: two localized lines on a dimmed nine-patch
 * background, cancelable and dismissible with the back key. The inner Content table lays out the
 * lines, and its Label subclass prefixes each text with a markup tag and centres it.
 */
package com.soldatix.magnetter.gamescreen.ui;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.common.scene2d.ModalHolder;

class BoostButtonsHelpMsg extends ModalHolder {
    private final Content content;

    public BoostButtonsHelpMsg(AssetManager assets) {
        // Resources
        TextureAtlas atlasGameUi = assets.get("atlases/game_ui.atlas");
        BitmapFont font = assets.get("fonts/nokia8.fnt");

        content = new Content(font);
        content(content);
        cancelable(true);
        dismissOnBack(true);
        consumeInput(true);
        preventDismissInput(1f);
        ignoreKeys(251, 45);

        dimDrawable(new NinePatchDrawable(atlasGameUi.createPatch("boosts_info_bg")), new Color(0x1E_04_30_CC));
    }

    private class Content extends Table {

        public Content(BitmapFont font) {
            // Content ignores touches, so taps reach the modal holder rather than stopping at the
            // text.
            setTouchable(Touchable.disabled);

            padBottom(24f);

            BoostButtonsHelpMsg.this.fill();
            Label.LabelStyle ls = new Label.LabelStyle(font, Color.WHITE);
            // Each row is centred with 4 units of space below it, and the table pads 24 below the
            // last row.
            defaults().center().spaceBottom(4f);

            add(new Label(I18n.get("msg_tutor_boosts0"), ls));
            row();
            add(new Label(I18n.get("msg_tutor_boosts1"), ls));
        }

        /**
         * Shadows the scene2d Label inside Content, so the two add calls above get the prefixed,
         * centred variant.
         */
        private class Label extends com.badlogic.gdx.scenes.scene2d.ui.Label {
            public Label(CharSequence text, LabelStyle style) {
                super("[TUTOR]" + text, style);
                setAlignment(0, Align.center);
            }
        }
    }
}

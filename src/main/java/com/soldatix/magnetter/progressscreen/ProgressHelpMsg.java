/*
 * Shows a modal with two localized tutorial lines over a dimmed background, built from the
 * heropick atlas and a bitmap font, and set to be cancelable and dismissed by back.
 */
package com.soldatix.magnetter.progressscreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.common.scene2d.ModalHolder;

class ProgressHelpMsg extends ModalHolder {

    private final Content content;

    public ProgressHelpMsg(AssetManager assets) {
        TextureAtlas atlas = assets.get("atlases/heropick_screen.atlas", TextureAtlas.class);
        BitmapFont font = assets.get("fonts/nokia8.fnt", BitmapFont.class);

        // The content table is non-touchable, so neither it nor its labels take touches
        // themselves.
        content = new Content(atlas, font);
        content(content);
        cancelable(true);
        dismissOnBack(true);

        consumeInput(true);

        preventDismissInput(1f);
        ignoreKeys(251, 45);

        // The white pixel region, tinted with this translucent black, is given as the dim
        // background.
        dimDrawable(atlas.findRegion("white_pixel"), new Color(0x000000bb));
    }

    private class Content extends Table {

        public Content(TextureAtlas atlas, BitmapFont font) {
            setTouchable(Touchable.disabled);

            ProgressHelpMsg.this.fill();

            Label.LabelStyle ls = new Label.LabelStyle(font, com.badlogic.gdx.graphics.Color.WHITE);
            // Both lines are centred, with 4 pixels of space below each cell.
            defaults().center().spaceBottom(4);
            add(new Label(I18n.get("msg_tutor_progress0"), ls));
            row();
            add(new Label(I18n.get("msg_tutor_progress1"), ls));
        }

        /**
         * Shadows scene2d's Label inside Content, so every label here gets the prefix added before
         * the text reaches the real Label.
         */
        private class Label extends com.badlogic.gdx.scenes.scene2d.ui.Label {
            public Label(CharSequence text, LabelStyle style) {
                super("[TUTOR]" + text, style);
                setAlignment(0, 1);
            }
        }
    }
}

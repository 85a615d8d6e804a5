/*
 * Shows a modal overlay with localized hero tutorial text and a help image. The constructor loads
 * the atlas and font from the AssetManager, installs the Content table, sets the holder's
 * dismissal and input options, and sets a dim background from the atlas's "white_pixel" region.
 * Content stacks three labels and the image in centered rows. Each label's text is prefixed with
 * "[TUTOR]" by the nested Label class.
 */
package com.soldatix.magnetter.heropickscreen;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.common.scene2d.ModalHolder;

class HeroPickHelpMsg extends ModalHolder {

    private final Content content;

    public HeroPickHelpMsg(AssetManager assets) {
        TextureAtlas atlas = assets.get("atlases/heropick_screen.atlas");
        BitmapFont font = assets.get("fonts/nokia8.fnt");

        content = new Content(atlas, font);
        content(content);

        // Behavior
        cancelable(true);
        dismissOnBack(true);
        consumeInput(true);
        preventDismissInput(1f);
        ignoreKeys(251, 45);

        // Canvas
        dimDrawable(atlas.findRegion("white_pixel"), new Color(187));
    }

    private class Content extends Table {
        public Content(TextureAtlas atlas, BitmapFont font) {
            // The table takes no touches, so touch input is left to the enclosing holder.
            setTouchable(Touchable.disabled);
            // This calls fill on the enclosing holder, not on this table.
            HeroPickHelpMsg.this.fill();

            Label.LabelStyle ls = new Label.LabelStyle(font, Color.WHITE);

            // These defaults apply to every cell added after this line: centered, with 4 pixels of
            // space below.
            defaults().center().spaceBottom(4f);

            add(new Label(I18n.get("msg_tutor_heroes0"), ls)); row();
            add(new Label(I18n.get("msg_tutor_heroes1"), ls)); row();
            Image helpImg = new Image(atlas.findRegion("help_img0"));
            add(helpImg); row();
            add(new Label(I18n.get("msg_tutor_heroes2"), ls));
        }

        private class Label extends com.badlogic.gdx.scenes.scene2d.ui.Label {
            public Label(CharSequence text, LabelStyle style) {
                super("[TUTOR]" + text, style);
                // Each line of the label is centered relative to the other lines.
                setAlignment(0, Align.center);
            }
        }
    }
}

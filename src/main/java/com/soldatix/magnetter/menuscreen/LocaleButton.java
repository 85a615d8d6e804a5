/*
 * Press button that shows a picture for a Language, with a 1-unit press shift, a centred origin
 * and a click sound. setLanguage stores the language and swaps the picture: RU gets its own image,
 * and every other language falls back to the English one.
 */
package com.soldatix.magnetter.menuscreen;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.Language;
import com.soldatix.magnetter.common.scene2d.PressButton;
import com.soldatix.magnetter.common.scene2d.Scene2dUtils;

class LocaleButton extends PressButton {

    private Language language;

    public LocaleButton(TextureAtlas atlas) {
        super(atlas, "locale_btn_up", "locale_btn_down");
        setPressShiftY(1);
        setOrigin(Align.center);

        Scene2dUtils.addClickSound(this);
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;

        String imgName;
        // A switch on a null enum throws NullPointerException, so the language must not be null.
        switch (language) {
            case RU:
                imgName = "locale_pic_ru";
                break;
            default:
                imgName = "locale_pic_en";
                break;
        }
        setImage(imgName);
    }
}

/*
 * Loads the tutorial description from the internal file tutorial.json into a TutorialInfo, then
 * replaces each item's title and text keys with localized strings.
 */
package com.soldatix.magnetter.gamescreen.tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Json;
import com.soldatix.common.i18n.Localization;
import com.soldatix.magnetter.App;

public class TutorialData {
    public final TutorialInfo info;
    public int lastPartIndex = 0;

    public TutorialData() {
        Localization l10n = App.inst().getLocalization();

        Json json = new Json();
        info = json.fromJson(TutorialInfo.class, Gdx.files.internal("tutorial.json"));
        String libKeyPrefix = "tut_";

        // Keys in the file carry no prefix, so a title key k is looked up as tut_k.
        for (TutorialInfo.Item item : info.items) {
            item.title = l10n.get(libKeyPrefix + item.title);
            item.text = l10n.get(libKeyPrefix + item.text);
        }
    }

}

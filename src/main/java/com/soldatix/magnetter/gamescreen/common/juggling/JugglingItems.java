/*
 * Builds a fixed list of juggled-item descriptions once in the constructor and returns a random
 * entry; with a single entry, getRandomEgg always returns that same instance.
 */
package com.soldatix.magnetter.gamescreen.common.juggling;

import com.badlogic.gdx.utils.Array;

public class JugglingItems{
    private final Array<JugglingItemInfo> eggs = new Array<JugglingItemInfo>();

    public JugglingItems() {
        init();
    }

    private void init() {
        eggs.add(new JugglingItemInfo.Builder().skeleton("jugg_egg0").size(0.48f, 0.7f).landing(0.9f).shift(0, 0.075f).get());
    }

    public JugglingItemInfo getRandomEgg() {
        return eggs.random();
    }
}

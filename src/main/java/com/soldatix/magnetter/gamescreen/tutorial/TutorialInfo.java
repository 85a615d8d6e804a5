/*
 * Plain data shape that libGDX Json fills from the tutorial file; its public field names match the
 * file's keys.
 */
package com.soldatix.magnetter.gamescreen.tutorial;

import com.badlogic.gdx.utils.Array;

public class TutorialInfo {
    public Array<Item> items;
    public Integer debug_tutor;

    public static class Item {
        public String animation_key;
        public String title;
        public String text;
    }
}

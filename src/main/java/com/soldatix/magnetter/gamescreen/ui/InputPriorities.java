/*
 * Priority values passed when input processors are registered; GameUi uses UI_STAGE and UI_KEYS.
 */
package com.soldatix.magnetter.gamescreen.ui;

public class InputPriorities {
    public static final int UI_STAGE = 100;
    public static final int UI_KEYS = 110;
    public static final int FREE_CAMERA = 210;
    public static final int GAME_COMMON = 250;
    public static final int GAME_DEBUG = 200;
}

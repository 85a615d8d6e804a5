/*
 * Puts the game's named colors into libGDX's global Colors map, so Colors.get and text markup tags
 * such as [GOLD_SMALL] can find them by name. registerColors must run before any text using these
 * names is laid out. Each int is read as RGBA8888, so its last byte is alpha.
 */
package com.soldatix.magnetter.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Colors;

public class AppColors {

    public static void registerColors() {
        Colors.put("GOLD_SMALL", new Color(0xFFD700FF));
        Colors.put("COPPER", new Color(0xB87333FF));
        Colors.put("LIGHT_GOLD", new Color(0xFFEE8FFF));
        Colors.put("BIRUZA", new Color(0x00C0C0FF));
        Colors.put("SKY_BLUE", new Color(0x6BC7F2FF));
        Colors.put("LIME", new Color(0x6FDC6FFF));
        Colors.put("DARK_PINK", new Color(0xA3143CFF));
        Colors.put("PALE_PURPLE", new Color(0x803158FF));
        Colors.put("DIM_COLOR", new Color(0x1F1433FF));
        // Its alpha byte is below FF, which makes it the only translucent entry, so whatever lies
        // beneath it stays partly visible.
        Colors.put("GAME_PAUSE_DIM", new Color(0x2A214A88));
        Colors.put("STATS_TEXT", new Color(0xE2E0E3FF));
        Colors.put("UI_ACC", new Color(0x5CBD95FF));
        // Some names share a value with another name, but each gets its own Color object, so
        // editing one entry leaves the others unchanged.
        Colors.put("UI_SUB", new Color(0x5CBD95FF));
        Colors.put("MSG", new Color(0x222222FF));
        Colors.put("MSG_GOLD", new Color(0x9E5608FF));
        Colors.put("MSG_SPELL", new Color(0x005784FF));
        Colors.put("MSG_GRAY", new Color(0x888888FF));
        Colors.put("WARN", new Color(0x222222FF));
        Colors.put("WARN_ACC", new Color(0x882034FF));
        Colors.put("ABOUT_TITLE", new Color(0x222222FF));
        Colors.put("ABOUT_TEXT", new Color(0x27556EFF));
        Colors.put("ABOUT_SUB", new Color(0x738D9CFF));
        // Copies Color.WHITE, so changing this entry never alters the library's shared constant.
        Colors.put("TUTOR", new Color(Color.WHITE));
        Colors.put("TUTOR_ACC", new Color(0xFFC600FF));
        Colors.put("TUTOR_B", new Color(0xFF8844FF));
        Colors.put("TUTOR_SUB", new Color(0x888888FF));
        Colors.put("PC_REGULAR", new Color(0x3B3136FF));
        Colors.put("PC_SPELL", new Color(0x293657FF));
        Colors.put("PC_GOLD", new Color(0x5C3B02FF));
    }
}

/*
 * String keys of sound effects, handed to SoundManager as names. The Array fields group variants
 * of one effect, so callers can pick among several keys. Each Array is a public static mutable
 * libGDX Array shared by all users, so changing it affects every caller. The keys must match names
 * the sound manager knows.
 */
package com.soldatix.magnetter.gamescreen;

import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.common.SoundManager;

public class Sounds {

    // Main sounds
    public static final String BTN_CLICK = "click0";
    public static final String COIN_GET = "coin_pickup1";
    /**
     * Two variant keys for a coin click, kept in a shared Array.
     */
    public static final Array<String> COIN_CLICKS = new Array<>(new String[]{
            "coin_click0",
            "coin_click1"
    });
    public static final String BATTERY_PICK_UP = "battery_pickup0";
    public static final String MUSIFY = "guitar_plug";
    public static final String NOTE_PICK_UP = "note_pickup";

    public static final String BONUS_COINS = "coins_bonus0";
    public static final String HIGH_SCORE = "high_score0";
    public static final String NOTIF_COMMON = "power_up0";
    public static final String NOTIF_HEIGHT_COIN_BONUS = "height_coin_bonus0";
    public static final String PIGGY_BANK_PICK_UP = "piggy_bank_pickup0";
    public static final String SCORE_STAR_PICK_UP = "score_star_pickup0";
    public static final String DASH = "dash0";
    public static final String ROCKET_BURST = "rocket_burst0";
    public static final String NOTIF_FULL_CHARGE = "recharge0";
    public static final String PURCHASE = "purchase0";

    public static final Array<String> BEACON_PICKUPS = new Array<>(new String[]{
            "beacon_pickup0",
            "beacon_pickup1"
    });

    public static final Array<String> SCORE_STAR_PICKUPS = new Array<>(new String[]{
            "beacon_pickup0",
            "beacon_pickup1"
    });


    // Collision sounds
    public static final String CHEST_HIT = "chest_hit0";
    public static final String BARREL_EXPLOSION = "explosion0";

    /**
     * Three variant keys each for wooden and stone breaks.
     */
    public static final Array<String> WOODEN_BREAKS = new Array<>(new String[]{
            "wooden_break0",
            "wooden_break1",
            "wooden_break2"
    });

    public static final Array<String> STONE_BREAKS = new Array<>(new String[]{
            "stone_break0",
            "stone_break1",
            "stone_break2"
    });

    /**
     * Plays the purchase key with 0.85 passed as the second argument, so every purchase sounds the
     * same through one place.
     */
    public static void playPurchaseSound(SoundManager soundManager) {
        soundManager.playSound(Sounds.PURCHASE, 0.85f);
    }

}

/*
 * Static helpers for game-screen rules: deciding a hero's death with a chance of resurrection or a
 * revival offer, picking a value by difficulty, and announcing coin combos at fixed stack steps.
 * Outcomes are sent as events through the game context.
 */
package com.soldatix.magnetter.gamescreen.common;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.events.CoinComboInfo;
import com.soldatix.magnetter.gamescreen.events.HeroDiedInfo;
import com.soldatix.magnetter.gamescreen.events.HeroResurrectedInfo;
import com.soldatix.magnetter.gamescreen.session.SessionLoot;

public class GameUtil {

    /**
     * Rolls the resurrection chance first and sends a resurrection event on success. Otherwise, if
     * the revival handler does not show its message, the death event is sent. Returns true only in
     * that last case.
     */
    public static boolean tryKillHero(Entity hero, GameContext ctx) {
        boolean heroDie = false;
        if (MathUtils.randomBoolean(ctx.getDataProvider().getProgressBonuses().resurrectionChance)) {
            HeroResurrectedInfo.dispatch(ctx);
        } else {
            if (!ctx.getUtils().revivalHandler.tryShowRevivalMsg()) {
                HeroDiedInfo.dispatch(hero, ctx);
                heroDie = true;
            }
        }
        return heroDie;
    }

    /**
     * Reads difficulty from the app singleton, not a context; a value other than the three listed
     * throws.
     */
    public static <T> T chooseByComplexity(T easy, T normal, T hard){
        T result = easy;
        switch (App.inst().getDataProvider().getProgressBonuses().gameComplexity) {
            case EASY: result = easy; break;
            case MEDIUM: result = normal; break;
            case HARD: result = hard; break;
            default:
                throw new IllegalStateException("Unknown complexity");
        }
        return result;
    }

    public static void handleCoinCombo(GameContext ctx) {
        SessionLoot sessionLoot = ctx.getSessionData().loot;

        int coinComboCutoff = ctx.getDataProvider().getProgressBonuses().coinComboCutoff;
        int coinComboInterval = ctx.getDataProvider().getProgressBonuses().coinComboInterval;

        // Fires at the cutoff and every interval after it: with cutoff 5 and interval 3, stacks 5,
        // 8 and 11 dispatch but 6 does not. The interval must be non-zero, as the modulo would
        // throw.
        if (sessionLoot.coinComboStack >= coinComboCutoff
                && (sessionLoot.coinComboStack - coinComboCutoff) % coinComboInterval == 0) {
            CoinComboInfo.dispatch(sessionLoot.coinComboStack, ctx);
        }
    }
}

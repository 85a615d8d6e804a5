/*
 * Sends the current coin combo stack count on one shared instance. The private constructor keeps
 * that instance unique, and the count stays set after dispatch.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class CoinComboInfo implements EventInfo {

    private static final CoinComboInfo info = new CoinComboInfo();

    public int comboStack;

    private CoinComboInfo () {

    }

    public static void dispatch(int comboStack, GameContext ctx) {
        info.comboStack = comboStack;
        ctx.getEventManager().dispatchEvent(info);
    }
}

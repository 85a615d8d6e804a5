/*
 * Signals a coin multiplier change with no payload. One shared instance is reused, and the private
 * constructor means only this class can create it.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class CoinMultiplierChangedInfo implements EventInfo {

    private static final CoinMultiplierChangedInfo info = new CoinMultiplierChangedInfo();

    private CoinMultiplierChangedInfo () {

    }

    public static void dispatch(GameContext ctx) {
        ctx.getEventManager().dispatchEvent(info);
    }
}

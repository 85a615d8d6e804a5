/*
 * Reports a collected coin by sending one shared, field-less instance with the coin entity passed
 * as a separate dispatch argument.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;

public class CoinCollectedInfo implements EventInfo {

    private static final CoinCollectedInfo instance = new CoinCollectedInfo();

    public static void dispatch(GameContext ctx, Entity coin) {
        ctx.getEventManager().dispatchEvent(instance, coin);
    }
}

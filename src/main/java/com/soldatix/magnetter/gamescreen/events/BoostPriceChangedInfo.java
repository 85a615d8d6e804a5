/*
 * Reports a new price for one boost type. The type and price are written into one shared instance
 * and sent. They are not cleared afterwards, so the getters return the most recent values until
 * the next call overwrites them.
 */
package com.soldatix.magnetter.gamescreen.events;

import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.boosts.BoostType;

public class BoostPriceChangedInfo implements EventInfo {

    private static final BoostPriceChangedInfo inst = new BoostPriceChangedInfo();

    private BoostType type;
    private int price;

    public static void dispatch(GameContext ctx, BoostType type, int price) {
        inst.type = type;
        inst.price = price;
        ctx.getEventManager().dispatchEvent(inst);
    }

    public int getPrice() {
        return price;
    }

    public BoostType getType() {
        return type;
    }
}

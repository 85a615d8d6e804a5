/*
 * Reports a hero striking a chest, either breaking it or only hitting it, through one shared event
 * object that both static methods fill and dispatch. The isChestBroken flag tells handlers which
 * case happened. The hero and chest references are nulled after each dispatch, so handlers must
 * not keep the object.
 */
package com.soldatix.magnetter.gamescreen.events.chest;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.common.ChestType;

public class HeroHitChestInfo implements EventInfo {

    private static final HeroHitChestInfo info = new HeroHitChestInfo();

    public ChestType chestType;
    public Entity hero;
    public Entity chest;
    public boolean isChestBroken;

    private HeroHitChestInfo() { }

    public static void brakeChest(Entity chest, Entity hero, ChestType type, GameContext context) {
        info.chest = chest;
        info.hero = hero;
        info.isChestBroken = true;
        info.chestType = type;
        context.getEventManager().dispatchEvent(info);
        reset();
    }

    public static void hitChest(Entity chest, Entity hero, ChestType type, GameContext context) {
        info.chest = chest;
        info.hero = hero;
        info.isChestBroken = false;
        info.chestType = type;
        context.getEventManager().dispatchEvent(info);
        reset();
    }

    /**
     * Only the entity references are cleared. chestType and isChestBroken keep their last values
     * until the next dispatch overwrites them.
     */
    private static void reset() {
        info.chest = null;
        info.hero = null;
    }
}

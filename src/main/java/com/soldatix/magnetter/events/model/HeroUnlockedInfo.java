/*
 * Announces that a hero type was unlocked through one shared event object. dispatch sets heroType
 * only while the app's event manager dispatches it, and clears it to null afterwards.
 */
package com.soldatix.magnetter.events.model;

import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.data.HeroType;

public class HeroUnlockedInfo implements EventInfo {
    private static final HeroUnlockedInfo inst = new HeroUnlockedInfo();

    private HeroType heroType;

    private HeroUnlockedInfo(){}

    public HeroType getHeroType() {
        return heroType;
    }

    public static void dispatch(HeroType heroType) {
        inst.heroType = heroType;
        App.inst().getEventManager().dispatchEvent(inst);
        inst.heroType = null;
    }
}

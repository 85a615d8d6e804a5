/*
 * Announces that a hero blueprint was bought, reusing one shared event object. dispatch sets the
 * blueprint only while the app's event manager dispatches the object, then clears it, so
 * getBlueprint returns null at any other time.
 */
package com.soldatix.magnetter.events.model;

import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.data.blueprints.HeroBlueprint;

public class HeroBlueprintBoughtInfo implements EventInfo {
    private static final HeroBlueprintBoughtInfo inst = new HeroBlueprintBoughtInfo();

    private HeroBlueprint blueprint;

    private HeroBlueprintBoughtInfo(){}

    public HeroBlueprint getBlueprint() {
        return blueprint;
    }

    public static void dispatch(HeroBlueprint blueprint) {
        inst.blueprint = blueprint;
        App.inst().getEventManager().dispatchEvent(inst);
        inst.blueprint = null;
    }
}

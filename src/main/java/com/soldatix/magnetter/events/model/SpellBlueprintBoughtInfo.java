/*
 * Announces that a spell blueprint was bought, reusing one shared event object. dispatch sets the
 * blueprint only while the app's event manager dispatches the object, then clears it, so
 * getBlueprint returns null at any other time.
 */
package com.soldatix.magnetter.events.model;

import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.data.blueprints.SpellBlueprint;

public class SpellBlueprintBoughtInfo implements EventInfo {
    private static final SpellBlueprintBoughtInfo inst = new SpellBlueprintBoughtInfo();

    private SpellBlueprint blueprint;

    private SpellBlueprintBoughtInfo(){}

    public SpellBlueprint getBlueprint() {
        return blueprint;
    }

    public static void dispatch(SpellBlueprint blueprint) {
        inst.blueprint = blueprint;
        App.inst().getEventManager().dispatchEvent(inst);
        inst.blueprint = null;
    }
}

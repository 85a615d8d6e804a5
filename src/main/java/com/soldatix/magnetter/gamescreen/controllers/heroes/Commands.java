/*
 * Builds scripted action sequences for a hero entity and queues them on the entity actions system.
 */
package com.soldatix.magnetter.gamescreen.controllers.heroes;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.gamescreen.GameContext;
import com.soldatix.magnetter.gamescreen.systems.entityactions.Action;
import com.soldatix.magnetter.gamescreen.systems.entityactions.actions.Actions;
import com.soldatix.magnetter.gamescreen.systems.entityactions.actions.drawable.ActionsDrawable;

class Commands {

    /**
     * Waits 5, blinks three times slowly (hidden 0.1, shown 0.2), then five times quickly (0.1
     * each way), and ends with a show so the hero is left visible. The total is 5 + 0.9 + 1.0 =
     * 6.9 time units.
     */
    public static void burstActions(GameContext ctx, Entity hero) {
        Action action = Actions.sequence(
                Actions.delay(5.0f),
                Actions.repeat(3, Actions.sequence(
                        ActionsDrawable.hide(),
                        Actions.delay(0.1f),
                        ActionsDrawable.show(),
                        Actions.delay(0.2f))),
                Actions.repeat(5, Actions.sequence(
                        ActionsDrawable.hide(),
                        Actions.delay(0.1f),
                        ActionsDrawable.show(),
                        Actions.delay(0.1f))),
                ActionsDrawable.show());
        launchAction(ctx, hero, action);
    }

    private static void launchAction(GameContext ctx, Entity entity, Action action) {
        ctx.getSystems().entityActionsSystem.addAction(entity, action);
    }

}

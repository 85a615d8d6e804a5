/*
 * Callback for the entity whose EntityTimer expired; EntityTimer only stores it and exposes it
 * through getListener.
 */
package com.soldatix.magnetter.gamescreen.common.entitytimer;

import com.badlogic.ashley.core.Entity;

public interface EntityTimerListener {
    void onTimeUp(Entity entity);
}

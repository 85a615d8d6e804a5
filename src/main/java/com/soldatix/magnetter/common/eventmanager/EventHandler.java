/*
 * Callback that gets an event's info together with the entity that triggered it.
 */
package com.soldatix.magnetter.common.eventmanager;

import com.badlogic.ashley.core.Entity;

public interface EventHandler {
    void handle(EventInfo eventInfo, Entity triggeringEntity);
}

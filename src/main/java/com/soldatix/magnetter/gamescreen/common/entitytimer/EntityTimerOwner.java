/*
 * Receives the whole EntityTimer on expiry, so it can read both the entity and the listener.
 */
package com.soldatix.magnetter.gamescreen.common.entitytimer;

public interface EntityTimerOwner {
    void onTimeUp(EntityTimer entityTimer);
}

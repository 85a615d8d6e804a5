/*
 * Pooled countdown tied to one entity. init stores the entity, listener and owner, then starts the
 * inner Timer with this object as its callback; update advances it by the frame delta. On expiry
 * the owner is handed the whole EntityTimer. The listener is never called here: the owner reads it
 * and the entity through the getters. reset clears all four references before the object goes back
 * to a Pool.
 */
package com.soldatix.magnetter.gamescreen.common.entitytimer;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.common.timer.TimeUpListener;
import com.soldatix.magnetter.common.timer.Timer;

public class EntityTimer implements Pool.Poolable, TimeUpListener {

    private Entity entity;
    private Timer timer = new Timer();
    private EntityTimerListener listener;
    private EntityTimerOwner owner;

    public void init(Entity entity, float duration, EntityTimerListener listener, EntityTimerOwner owner) {
        this.entity = entity;
        this.timer.start(duration, this);
        this.listener = listener;
        this.owner = owner;
    }

    public void update(float delta) {
        timer.update(delta);
    }

    @Override
    public void onTimeUp() {
        owner.onTimeUp(this);
    }

    @Override
    public void reset() {
        entity = null;
        timer.reset();
        listener = null;
        owner = null;
    }

    public EntityTimerListener getListener() {
        return listener;
    }

    public Entity getEntity() {
        return entity;
    }
}

/*
 * Keeps one-shot countdown timers tied to entities and recycles them through a Pool. startTimer
 * takes a pooled EntityTimer, initialises it with this system as owner, and records it in the
 * active list and in a per-entity index. update advances every active timer. onTimeUp notifies the
 * timer's listener and then frees the timer. removedFromEngine returns all active timers to the
 * pool.
 */
package com.soldatix.magnetter.gamescreen.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.gamescreen.common.entitytimer.EntityTimer;
import com.soldatix.magnetter.gamescreen.common.entitytimer.EntityTimerListener;
import com.soldatix.magnetter.gamescreen.common.entitytimer.EntityTimerOwner;

import java.util.HashMap;
import java.util.Map;

public class EntityTimersSystem extends EntitySystem implements EntityTimerOwner {

    private Array<EntityTimer> timers;
    /**
     * Holds only the latest timer per entity; starting a second timer for the same entity replaces
     * this entry while both stay in timers, so remove(Entity) cancels only the newer one.
     */
    private Map<Entity, EntityTimer> index;
    private Pool<EntityTimer> pool;

    public EntityTimersSystem() {
        super(700);
        this.timers = new Array<>();
        this.index = new HashMap<>();
        this.pool = new Pool<EntityTimer>() {
            @Override
            protected EntityTimer newObject() {
                return new EntityTimer();
            }
        };
    }

    public void startTimer(Entity entity, EntityTimerListener listener, float delay) {
        EntityTimer timer = pool.obtain();
        timer.init(entity, delay, listener, this);
        // A timer fresh from the pool must not already be active; this throws if an active timer
        // was ever freed without leaving the list.
        if (timers.contains(timer, true)) {
            throw new RuntimeException("Whut?");
        }
        timers.add(timer);
        index.put(entity, timer);
    }

    @Override
    public void update(float deltaTime) {
        // timers.size is read again on each pass because onTimeUp can remove timers while this
        // loop runs.
        for (int i = 0; i < timers.size; i++) {
            timers.get(i).update(deltaTime);
        }
    }

    @Override
    public void addedToEngine(Engine engine) {
    }

    @Override
    public void removedFromEngine(Engine engine) {
        // Active timers go back to the pool before the list is cleared, so they can be reused.
        pool.freeAll(timers);
        timers.clear();
        index.clear();
    }

    @Override
    public void onTimeUp(EntityTimer entityTimer) {
        // The listener runs before removal, so during the callback the timer still counts as
        // active.
        entityTimer.getListener().onTimeUp(entityTimer.getEntity());
        remove(entityTimer);
    }

    public void remove(Entity entity) {
        EntityTimer entityTimer = index.get(entity);
        if (entityTimer != null) {
            remove(entityTimer);
        }
    }

    private void remove(EntityTimer entityTimer) {
        timers.removeValue(entityTimer, true);
        // The index entry is removed only if it points to this timer, so an older timer finishing
        // does not unlink a newer one for the same entity.
        if (index.get(entityTimer.getEntity()) == entityTimer) {
            index.remove(entityTimer.getEntity());
        }
        pool.free(entityTimer);
    }

}

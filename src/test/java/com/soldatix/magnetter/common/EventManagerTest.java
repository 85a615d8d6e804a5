/*
 * Checks EventManager dispatch order and membership through handlers that append name:EventClass
 * to one shared log, then compares the log's text. Class handlers run in registration order before
 * handlers bound to the source entity. Removals made during a dispatch take effect immediately,
 * while additions wait until the next dispatch.
 */
package com.soldatix.magnetter.common;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.common.eventmanager.EventHandler;
import com.soldatix.magnetter.common.eventmanager.EventInfo;
import com.soldatix.magnetter.common.eventmanager.EventManager;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class EventManagerTest {

    private static class Hit implements EventInfo {
    }

    private static class Resize implements EventInfo {
    }

    /**
     * New for each test, since JUnit creates a fresh instance per test method.
     */
    private final EventManager events = new EventManager();
    private final List<String> log = new ArrayList<>();

    private EventHandler logging(String name) {
        return (info, entity) -> log.add(name + ":" + info.getClass().getSimpleName());
    }

    @Test
    public void dispatchReachesTheClassHandlersThenTheSourceEntityHandlers() {
        Entity hero = new Entity();
        Entity other = new Entity();
        // Registered first but logged after the class handlers, so order depends on the kind of
        // handler, not on registration time.
        events.addEntityHandler(hero, logging("heroAnim"), Hit.class);
        events.addHandler(logging("score"), Hit.class);
        events.addHandler(logging("ui"), Resize.class);
        events.addHandler(logging("sound"), Hit.class, Resize.class);

        events.dispatchEvent(new Hit(), hero);
        // other has no entity handlers, so only score and sound log.
        events.dispatchEvent(new Hit(), other);
        // With no source entity only the class handlers run: ui and sound, in registration order.
        events.dispatchEvent(new Resize());

        assertEquals("[score:Hit, sound:Hit, heroAnim:Hit, score:Hit, sound:Hit, ui:Resize, sound:Resize]", log.toString());
    }

    @Test
    public void handlersRemovedDuringADispatchGetNothingMoreAndAddedOnesWaitForTheNext() {
        EventHandler second = logging("second");
        EventHandler late = logging("late");
        events.addHandler(new EventHandler() {
            @Override
            public void handle(EventInfo info, Entity entity) {
                log.add("first");
                // Removes itself and second mid-dispatch and adds late: second is skipped in this
                // same dispatch, and late runs only from the next one.
                events.removeHandler(this);
                events.removeHandler(second);
                events.addHandler(late, Hit.class);
            }
        }, Hit.class);
        events.addHandler(second, Hit.class);

        events.dispatchEvent(new Hit());
        log.add("|");
        events.dispatchEvent(new Hit());

        assertEquals("[first, |, late:Hit]", log.toString());
    }

    @Test
    public void entityHandlersStopWhenRemovedAndOnlyTheNamedClassesAreDropped() {
        Entity entity = new Entity();
        EventHandler anim = new EventHandler() {
            @Override
            public void handle(EventInfo info, Entity source) {
                log.add("anim");
                // Unbinds itself on its first call, so the second Hit sent to the entity logs
                // nothing from anim.
                events.removeEntityHandler(source, this);
            }
        };
        events.addEntityHandler(entity, anim, Hit.class);
        EventHandler sound = logging("sound");
        events.addHandler(sound, Hit.class, Resize.class);
        // Drops only the Hit registration; sound stays registered for Resize, which gives the
        // single sound:Resize entry.
        events.removeHandler(sound, Hit.class);

        events.dispatchEvent(new Hit(), entity);
        events.dispatchEvent(new Hit(), entity);
        events.dispatchEvent(new Resize(), entity);

        assertEquals("[anim, sound:Resize]", log.toString());
    }
}

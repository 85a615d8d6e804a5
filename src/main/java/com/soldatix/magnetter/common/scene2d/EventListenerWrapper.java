/*
 * Adapts any EventListener into an InputListener by forwarding every event to it and returning its
 * result, and it also hands back the wrapped listener.
 */
package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public class EventListenerWrapper extends InputListener {
    private final EventListener eventListener;

    public EventListenerWrapper(EventListener eventListener) {
        // Rejecting null here means handle never needs a null check.
        if (eventListener == null) throw new NullPointerException("eventListener is null");
        this.eventListener = eventListener;
    }

    @Override
    public boolean handle(Event e) {
        return eventListener.handle(e);
    }

    public EventListener getWrappedListener() {
        return eventListener;
    }

}

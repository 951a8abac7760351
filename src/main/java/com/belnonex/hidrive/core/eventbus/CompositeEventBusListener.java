/*
 * Fans one event out to a list of listeners while acting as a single listener itself. Registration
 * keeps each listener once, and dispatch runs them in registration order.
 */
package com.belnonex.hidrive.core.eventbus;

import java.util.ArrayList;
import java.util.List;

public class CompositeEventBusListener implements EventBusListener {
    private final List<EventBusListener> listeners = new ArrayList<>();

    public void addListener(EventBusListener listener) {
        // contains compares with equals, so registering an equal listener a second time is
        // ignored.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(EventBusListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onEvent(Event event) {
        // Iterate over a copy so listeners may (un)register while an event is dispatched
        for (EventBusListener listener : new ArrayList<>(listeners)) {
            listener.onEvent(event);
        }
    }
}

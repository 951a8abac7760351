/*
 * Implements the bus by delegating each call to one composite listener, so a pushed event reaches
 * every listener synchronously, in registration order, on the caller's thread.
 */
package com.belnonex.hidrive.core.eventbus;

import androidx.annotation.UiThread;

public class EventBusImpl implements EventBus {
    private final CompositeEventBusListener listener = new CompositeEventBusListener();

    @UiThread
    public void pushEvent(Event event) {
        listener.onEvent(event);
    }

    @UiThread
    public void addListener(EventBusListener listener) {
        this.listener.addListener(listener);
    }

    @UiThread
    public void removeListener(EventBusListener listener) {
        this.listener.removeListener(listener);
    }
}

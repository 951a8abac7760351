/*
 * Contract for publishing events to registered listeners, with every call annotated for the UI
 * thread.
 */
package com.belnonex.hidrive.core.eventbus;

import androidx.annotation.UiThread;

public interface EventBus {
    @UiThread
    void pushEvent(Event event);
    @UiThread
    void addListener(EventBusListener listener);
    @UiThread
    void removeListener(EventBusListener listener);
}

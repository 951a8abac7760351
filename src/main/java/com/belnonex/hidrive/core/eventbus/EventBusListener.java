/*
 * Callback the bus invokes for each registered listener on every pushed event.
 */
package com.belnonex.hidrive.core.eventbus;

public interface EventBusListener {
    void onEvent(Event event);
}

package com.belnonex.hidrive.core.tracker.configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the tracking keys of the events of one page. A later key for an equal event replaces
 * the earlier one.
 */
public class EventBuilder<Event> {

    private final Map<Event, String> events = new HashMap<>();

    public EventBuilder<Event> event(Event event, String key) {
        events.put(event, key);
        return this;
    }

    Map<Event, String> build() {
        return new HashMap<>(events);
    }
}

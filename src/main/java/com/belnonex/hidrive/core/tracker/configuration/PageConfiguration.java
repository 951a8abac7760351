package com.belnonex.hidrive.core.tracker.configuration;

import java.util.Map;

/**
 * The tracking key of a page and the keys of the events tracked on it.
 */
final class PageConfiguration<Event> {

    final String key;
    final Map<Event, String> events;

    PageConfiguration(String key, Map<Event, String> events) {
        this.key = key;
        this.events = events;
    }
}

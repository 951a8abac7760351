package com.belnonex.hidrive.core.tracker.configuration;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds a {@link TrackerConfiguration}: each tracked page with its key and its events. A later
 * entry for an equal page replaces the earlier one.
 */
public class TrackerConfigurationBuilder<Page, Event> {

    private final Map<Page, PageConfiguration<Event>> pages = new HashMap<>();

    public TrackerConfigurationBuilder<Page, Event> page(Page page, String key, EventBuilder<Event> events) {
        pages.put(page, new PageConfiguration<>(key, events.build()));
        return this;
    }

    public TrackerConfiguration<Page, Event> build() {
        return new TrackerConfiguration<>(new HashMap<>(pages));
    }
}

/*
 * Maps pages to their configurations and answers lookups for a page's tracking key and for the key
 * of an event on that page, both returned as Optional.
 */
package com.belnonex.hidrive.core.tracker.configuration;

import com.belnonex.hidrive.core.optional.Optional;

import java.util.Map;

public final class TrackerConfiguration<Page, Event> {

    private final Map<Page, PageConfiguration<Event>> pages;

    public TrackerConfiguration(Map<Page, PageConfiguration<Event>> pages) {
        this.pages = pages;
    }

    public Optional<String> getPageKey(Page page) {
        PageConfiguration configuration = pages.get(page);
        return configuration != null ? Optional.of(configuration.key) : Optional.<String>absent();
    }

    /**
     * Absent when the page is unknown or when its event map has no entry for the event.
     */
    public Optional<String> getEventKey(Page page, Event event) {
        PageConfiguration<Event> configuration = pages.get(page);
        return configuration != null ?
                Optional.fromNullable(configuration.events.get(event)) : Optional.<String>absent();
    }

}

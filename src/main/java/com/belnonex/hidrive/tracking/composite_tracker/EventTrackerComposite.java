/*
 * Fans each tracking call out to every registered tracker in the order they were added, so callers
 * can treat several trackers as one. Each call runs its whole loop inside a single
 * TryCatchExceptionHandler.handle block. An exception from one tracker therefore leaves the loop,
 * and trackers later in the list miss that call.
 */
package com.belnonex.hidrive.tracking.composite_tracker;

import com.belnonex.hidrive.core.exception.TryCatchExceptionHandler;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.tracking.param.session.Session;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class EventTrackerComposite<Page, Event> implements EventTracker<Page, Event> {

    /**
     * Entries are only ever added, never removed, and the list order is the call order.
     */
    private List<EventTracker<Page, Event>> trackers = new ArrayList<>();
    private final TryCatchExceptionHandler tryCatchExceptionHandler;

    public EventTrackerComposite(TryCatchExceptionHandler tryCatchExceptionHandler) {
        this.tryCatchExceptionHandler = tryCatchExceptionHandler;
    }


    public void addTracker(EventTracker<Page, Event> tracker) {
        tryCatchExceptionHandler.handle(() -> {
            // contains uses equals, so registering the same tracker twice keeps one entry, and
            // that tracker receives each event once.
            if (!trackers.contains(tracker)) {
                trackers.add(tracker);
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        tryCatchExceptionHandler.handle(() -> {
            for (final EventTracker<Page, Event> tracker : trackers) {
                tracker.setEnabled(enabled);
            }
        });
    }

    @Override
    public void trackPage(Page page) {
        tryCatchExceptionHandler.handle(() -> {
            for (final EventTracker<Page, Event> tracker : trackers) {
                tracker.trackPage(page);
            }
        });
    }

    @Override
    public void trackAction(Page page, Event event) {
        tryCatchExceptionHandler.handle(() -> {
            for (final EventTracker<Page, Event> tracker : trackers) {
                tracker.trackAction(page, event);
            }
        });
    }

    @Override
    public void trackSession(Session session) {
        tryCatchExceptionHandler.handle(() -> {
            for (final EventTracker<Page, Event> tracker : trackers) {
                tracker.trackSession(session);
            }
        });
    }
}

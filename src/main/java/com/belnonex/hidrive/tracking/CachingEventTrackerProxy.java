/*
 * Holds back tracking calls until the user has answered the data-protection prompt, then hands
 * them to an EventTrackerComposite. While dataProtectionHasBeenProceed() is false, page views and
 * actions queue up in order and only the latest session is kept. Once it is true, calls go
 * straight through.
 */
package com.belnonex.hidrive.tracking;

import androidx.core.util.Pair;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.tracking.composite_tracker.EventTrackerComposite;
import com.belnonex.hidrive.tracking.interfaces.EventTracker;
import com.belnonex.hidrive.tracking.param.session.Session;

import java.util.ArrayList;
import java.util.List;

import static com.belnonex.hidrive.activity.settings.PreferenceSettingsManager.dataProtectionHasBeenProceed;
import static com.belnonex.hidrive.activity.settings.PreferenceSettingsManager.registerDataProtectionWarningProceededListener;

public class CachingEventTrackerProxy<Page, Event> implements EventTracker<Page, Event> {

    /**
     * Each entry is a page plus an optional event: an empty event marks a page view and a present
     * one an action, so a single list keeps both kinds in their original order.
     */
    private List<Pair<Page, Optional<Event>>> eventsQueue = new ArrayList<>();
    private final EventTrackerComposite<Page, Event> eventTrackerComposite;
    /**
     * Holds only one session, so a second trackSession before the prompt is answered replaces the
     * first.
     */
    private Optional<Session> deferredSession = Optional.empty();

    public CachingEventTrackerProxy(EventTrackerComposite<Page, Event> eventTrackerComposite) {
        this.eventTrackerComposite = eventTrackerComposite;
        // The backlog is replayed only if the user proceeded, and it is cleared in both cases, so
        // declining discards every held call.
        registerDataProtectionWarningProceededListener(isProceeded -> {
            if (isProceeded) {
                trackFromQueue();
            }
            cleanQueue();
        });
    }

    private void cleanQueue() {
        eventsQueue = new ArrayList<>();
        deferredSession = Optional.empty();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Not gated: enabling or disabling reaches the composite at once, whatever the prompt
        // state.
        eventTrackerComposite.setEnabled(enabled);
    }

    @Override
    public void trackPage(Page page) {
        if (dataProtectionHasBeenProceed()) {
            eventTrackerComposite.trackPage(page);
        } else {
            eventsQueue.add(Pair.create(page, Optional.empty()));
        }
    }

    @Override
    public void trackAction(Page page, Event event) {
        if (dataProtectionHasBeenProceed()) {
            eventTrackerComposite.trackAction(page, event);
        } else {
            eventsQueue.add(Pair.create(page, Optional.of(event)));
        }
    }

    @Override
    public void trackSession(Session session) {
        if (dataProtectionHasBeenProceed()) {
            eventTrackerComposite.trackSession(session);
        } else {
            deferredSession = Optional.of(session);
        }
    }

    /**
     * Replays through the public methods, so each held call passes the same flag check as a live
     * one; queued items go first in order, and the held session goes last.
     */
    private void trackFromQueue() {
        Stream.of(eventsQueue).forEach(pair -> {
            Page page = pair.first;
            Optional<Event> event = pair.second;
            if (event.isPresent()) {
                trackAction(page, event.get());
            } else {
                trackPage(page);
            }
        });

        if (deferredSession.isPresent()) {
            trackSession(deferredSession.get());
        }
    }
}

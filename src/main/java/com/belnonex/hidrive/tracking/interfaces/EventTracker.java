/*
 * Common contract for tracking backends over caller-chosen page and event types, plus sessions.
 */
package com.belnonex.hidrive.tracking.interfaces;

import com.belnonex.hidrive.tracking.param.session.Session;

public interface EventTracker<Page, Event> {

    void setEnabled(boolean enabled);

    void trackPage(Page page);

    void trackAction(Page page, Event event);

    void trackSession(Session session);
}

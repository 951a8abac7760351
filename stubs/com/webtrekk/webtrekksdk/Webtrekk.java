// Stand-in for the tracking SDK's entry point (com.webtrekk.webtrekksdk.Webtrekk), which the tree
// lacks and no registry serves. It sends nothing off this machine: each request it would send is
// written to the log only. Only what WebtrekEventTracker uses.
package com.webtrekk.webtrekksdk;

import android.app.Application;
import android.util.Log;

/**
 * The tracker: once initialised and not opted out, track() records one request for the current
 * page.
 */
public final class Webtrekk {

    private static final String TAG = "Webtrekk";
    private static final Webtrekk INSTANCE = new Webtrekk();

    private Application application;
    private boolean optout;
    private boolean tracking;
    private String customPageName;

    public static Webtrekk getInstance() {
        return INSTANCE;
    }

    private Webtrekk() {
    }

    public synchronized void initWebtrekk(Application application) {
        this.application = application;
        this.tracking = true;
    }

    public synchronized boolean isInitialized() {
        return application != null;
    }

    public synchronized void setOptout(boolean optout) {
        this.optout = optout;
    }

    public synchronized void stopTracking() {
        tracking = false;
    }

    /**
     * The page the following requests belong to.
     */
    public synchronized void setCustomPageName(String customPageName) {
        this.customPageName = customPageName;
    }

    public synchronized void track(TrackingParameter trackingParameter) {
        if (!isInitialized() || !tracking || optout) {
            return;
        }
        Log.d(TAG, "request for page '" + customPageName + "': " + trackingParameter);
    }
}

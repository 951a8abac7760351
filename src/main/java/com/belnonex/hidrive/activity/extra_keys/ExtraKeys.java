/*
 * Holds string constants used as keys for routing and pending-intent extras.
 */
package com.belnonex.hidrive.activity.extra_keys;

public class ExtraKeys {

    public static class RoutingActivity {

        public static final String NEXT_ACTIVITY_KEY = "NEXT_ACTIVITY_KEY";
    }

    public static class PendingIntents {

        public static final String ACTION_KEY = "ACTION_KEY";
    }

}

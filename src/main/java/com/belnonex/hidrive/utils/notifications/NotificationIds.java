package com.belnonex.hidrive.utils.notifications;

/**
 * This class contain notification ids so they don't crossover with each other
 */
public final class NotificationIds {

    public static final int LOADING_GENERAL_INFO = 0;
    public static final int LOADING_PROGRESS = 1;
    public static final int USER_SPACE = 2;

    public static final int GROUP_SUMMARY = 3;
    public static final int PLAYER = 4;
    public static final String GROUP = "GROUP";

    /**
     * Starts at PLAYER (4). The pre-increment makes the first generated id 5, above all fixed ids.
     */
    private static int lastNotificationId = PLAYER;

    private NotificationIds() {
        throw new AssertionError();
    }

    /**
     * @return id of notification
     */
    public static int generateNotificationId() {
        return ++lastNotificationId;
    }
}

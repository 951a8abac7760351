package com.sellalin.zuzik.multipleplayer.interfaces;

/**
 * Decides whether the player shows its notification in a mode.
 */
public interface MultiplePlayerNotificationStrategy<Mode> {
    boolean showNotification(Mode mode);
}

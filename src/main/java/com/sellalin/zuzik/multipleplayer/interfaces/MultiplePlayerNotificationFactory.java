/*
 * Builds the player notification from a playback state, with one service intent for each control
 * button.
 */
package com.sellalin.zuzik.multipleplayer.interfaces;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Builds the player's notification for a state, with the intents of its controls.
 */
public interface MultiplePlayerNotificationFactory<SourceInfo, Mode> {
    /**
     * The model calls this only after checking that the state has a current playback and that the
     * strategy shows a notification for its mode.
     */
    Notification create(Context context,
                        MultiplePlaybackState<SourceInfo, Mode> playbackState,
                        PendingIntent pendingPlayIntent,
                        PendingIntent pendingPauseIntent,
                        PendingIntent pendingForwardIntent,
                        PendingIntent pendingNextIntent,
                        PendingIntent pendingPreviousIntent,
                        PendingIntent pendingCloseIntent);
}

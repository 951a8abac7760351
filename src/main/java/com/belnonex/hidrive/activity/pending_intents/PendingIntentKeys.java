/*
 * Holds the string keys that name which tab or screen a pending intent should open; each value
 * equals its constant's name, so the keys are distinct.
 */
package com.belnonex.hidrive.activity.pending_intents;

public final class PendingIntentKeys {
    public static final String SHOW_BACKUPS_TAB = "SHOW_BACKUPS_TAB";
    public static final String SHOW_UPLOAD_TAB = "SHOW_UPLOAD_TAB";
    public static final String SHOW_FAVOURITES_TAB = "SHOW_FAVOURITES_TAB";
    public static final String SHOW_ALBUMS_TAB = "SHOW_ALBUMS_TAB";
    public static final String OPEN_APP = "OPEN_APP";
    public static final String SHOW_AUDIO_PLAYER = "SHOW_AUDIO_PLAYER";

}

/*
 * Holds an automatic backup's date and repeating text as two immutable string fields.
 */
package com.belnonex.hidrive.views.backup.bundle;

public class AutomaticBackupDetailsBundle {
    public final String date;
    public final String repeating;

    public AutomaticBackupDetailsBundle(String date, String repeating) {
        this.date = date;
        this.repeating = repeating;
    }
}

/*
 * Settings for a restore; its five content-type flags are passed straight to Settings.
 */
package de.belnonex.backupsdk.Backup.Models;

public class RestoreSettings extends Settings {
    public RestoreSettings(boolean contacts, boolean calendars, boolean videos, boolean images, boolean audios) {
        super(contacts, calendars, videos, images, audios);
    }
}

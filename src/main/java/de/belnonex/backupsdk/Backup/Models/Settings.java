/*
 * Immutable set of five flags choosing which kinds of data are included: contacts, calendars,
 * videos, images and audio. Subclasses such as RestoreSettings only forward them to this
 * constructor.
 */
package de.belnonex.backupsdk.Backup.Models;

public abstract class Settings {
    public final boolean contacts;
    public final boolean calendars;
    public final boolean videos;
    public final boolean images;
    public final boolean audios;

    public Settings(boolean contacts, boolean calendars, boolean videos, boolean images, boolean audios) {
        this.contacts = contacts;
        this.calendars = calendars;
        this.videos = videos;
        this.images = images;
        this.audios = audios;
    }
}

/*
 * Immutable set of five flags, one per content category (images, videos, audio, contacts,
 * calendars), fixed at construction; nothing here relates them or checks them.
 */
package com.syvera.general_settings_model.pojo;

public class ContentTypes {

    public final boolean images;
    public final boolean videos;
    public final boolean audios;
    public final boolean contacts;
    public final boolean calendars;

    public ContentTypes(boolean images, boolean videos, boolean audios,
                        boolean contacts, boolean calendars) {
        this.images = images;
        this.videos = videos;
        this.audios = audios;
        this.contacts = contacts;
        this.calendars = calendars;
    }
}

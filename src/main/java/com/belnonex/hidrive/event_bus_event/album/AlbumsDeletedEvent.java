package com.belnonex.hidrive.event_bus_event.album;

import com.belnonex.hidrive.core.eventbus.Event;
import com.belnonex.hidrive.db.dal.Album;

import java.util.List;

/**
 * Pushed on the event bus once albums have been deleted on the server.
 */
public class AlbumsDeletedEvent implements Event {

    public final List<Album> albums;

    public AlbumsDeletedEvent(List<Album> albums) {
        this.albums = albums;
    }
}

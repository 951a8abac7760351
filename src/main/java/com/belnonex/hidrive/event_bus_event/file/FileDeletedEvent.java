package com.belnonex.hidrive.event_bus_event.file;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.eventbus.Event;

/**
 * Pushed on the event bus once a file or folder has been deleted on the server.
 */
public class FileDeletedEvent implements Event {

    public final FileInfo file;

    public FileDeletedEvent(FileInfo file) {
        this.file = file;
    }
}

package com.belnonex.hidrive.event_bus_event.file;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.eventbus.Event;

/**
 * Pushed on the event bus once a file or folder has been moved: from is the file before the move,
 * to the file at its new place.
 */
public class FileMovedEvent implements Event {

    public final FileInfo from;
    public final FileInfo to;

    public FileMovedEvent(FileInfo from, FileInfo to) {
        this.from = from;
        this.to = to;
    }
}

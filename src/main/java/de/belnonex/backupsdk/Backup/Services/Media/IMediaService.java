package de.belnonex.backupsdk.Backup.Services.Media;

import de.belnonex.backupsdk.Backup.Models.MediaItem;
import de.belnonex.backupsdk.Backup.Models.MediaMetaData;
import de.belnonex.backupsdk.Backup.Repositories.FileIO.FileIOServiceException;

import java.util.ArrayList;

/**
 * Lists one kind of media for a backup and puts restored files back in place.
 */
public interface IMediaService {
    MediaMetaData createMetaData();

    ArrayList<String> restoreMediaItem(MediaItem mediaItem, String sourceMediaFile) throws FileIOServiceException;

    boolean existsAtAllPathes(MediaItem mediaItem);
}

/*
 * Video variant of the shared media restore logic: items fall back to the environment's default
 * video folder when no original path works, and metadata is built from the video items the media
 * repository lists.
 */
package de.belnonex.backupsdk.Backup.Services.Media;

import de.belnonex.backupsdk.Backup.Models.MediaItem;
import de.belnonex.backupsdk.Backup.Models.MediaMetaData;
import de.belnonex.backupsdk.Backup.Repositories.FileIO.IFileIOService;
import de.belnonex.backupsdk.Backup.Repositories.Media.IMediaRepository;
import de.belnonex.backupsdk.Backup.Services.Caching.ICachingService;

import java.util.List;

public class VideoService extends MediaService implements IVideoService {
    public VideoService(IMediaRepository mediaRepository, IFileIOService fileIOService, ICachingService cachingService, IEnvironmentService environmentService) {
        super(mediaRepository, fileIOService, cachingService, environmentService);
    }

    @Override
    protected String getDefaultFolder() {
        return environmentService.getDefaultVideoFolder();
    }

    @Override
    public MediaMetaData createMetaData() {
        // The repository's video list is wrapped as-is, with no filtering here.
        List<MediaItem> items = mediaRepository.getVideos();
        return new MediaMetaData(items);
    }
}

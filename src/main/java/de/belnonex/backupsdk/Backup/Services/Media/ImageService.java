/*
 * Image variant of the shared media restore logic: items fall back to the environment's default
 * image folder when no original path works, and metadata is built from the image items the media
 * repository lists.
 */
package de.belnonex.backupsdk.Backup.Services.Media;

import de.belnonex.backupsdk.Backup.Models.MediaItem;
import de.belnonex.backupsdk.Backup.Models.MediaMetaData;
import de.belnonex.backupsdk.Backup.Repositories.FileIO.IFileIOService;
import de.belnonex.backupsdk.Backup.Repositories.Media.IMediaRepository;
import de.belnonex.backupsdk.Backup.Services.Caching.ICachingService;

import java.util.List;

public class ImageService extends MediaService implements IImageService {
    public ImageService(IMediaRepository mediaRepository, IFileIOService fileIOService, ICachingService cachingService, IEnvironmentService environmentService) {
        super(mediaRepository, fileIOService, cachingService, environmentService);
    }

    @Override
    protected String getDefaultFolder() {
        return environmentService.getDefaultImageFolder();
    }

    @Override
    public MediaMetaData createMetaData() {
        // The repository's image list is wrapped as-is, with no filtering here.
        List<MediaItem> items = mediaRepository.getImages();
        return new MediaMetaData(items);
    }
}

/*
 * Audio variant of the shared media restore logic: items fall back to the environment's default
 * audio folder when no original path works, and metadata is built from the audio items the media
 * repository lists.
 */
package de.belnonex.backupsdk.Backup.Services.Media;

import de.belnonex.backupsdk.Backup.Models.MediaItem;
import de.belnonex.backupsdk.Backup.Models.MediaMetaData;
import de.belnonex.backupsdk.Backup.Repositories.FileIO.IFileIOService;
import de.belnonex.backupsdk.Backup.Repositories.Media.IMediaRepository;
import de.belnonex.backupsdk.Backup.Services.Caching.ICachingService;

import java.util.List;

public class AudioService extends MediaService implements IAudioService {
    public AudioService(IMediaRepository mediaRepository, IFileIOService fileIOService, ICachingService cachingService, IEnvironmentService environmentService) {
        super(mediaRepository, fileIOService, cachingService, environmentService);
    }

    @Override
    protected String getDefaultFolder() {
        return environmentService.getDefaultAudioFolder();
    }

    @Override
    public MediaMetaData createMetaData() {
        // The repository's audio list is wrapped as-is, with no filtering here.
        List<MediaItem> items = mediaRepository.getAudios();
        return new MediaMetaData(items);
    }
}

/*
 * Contract for listing the device's images, videos and audio as MediaItem lists, optionally paired
 * with one content hash per requested Version, and for registering restored files with the media
 * index. getMediaHashes groups those hashes by a hash of each file path and covers only the media
 * kinds that the restore settings enable.
 */
package de.belnonex.backupsdk.Backup.Repositories.Media;

import de.belnonex.backupsdk.Backup.Models.MediaItem;
import de.belnonex.backupsdk.Backup.Models.MultiversionMediaItem;
import de.belnonex.backupsdk.Backup.Models.RestoreSettings;
import de.belnonex.backupsdk.Backup.Models.Version;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public interface IMediaRepository {
    boolean checkAccess();
    List<MediaItem> getVideos();
    List<MediaItem> getImages();
    List<MediaItem> getAudios();
    List<MultiversionMediaItem> getVideosWithHash(Version[] versions);
    List<MultiversionMediaItem> getImagesWithHash(Version[] versions);
    List<MultiversionMediaItem> getAudiosWithHash(Version[] versions);
    void addMediaItem(String path, MediaItem item);
    String getHashFromFile(String filePath, Version version) throws IOException;
    HashMap<String, HashSet<String>> getMediaHashes(Version[] versions, RestoreSettings settings);
    String[] getMediaItemHash(MediaItem item, Version[] versions) throws IOException;
}

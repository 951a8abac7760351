package de.belnonex.backupsdk.Backup.Services.Caching;

import de.belnonex.backupsdk.Backup.Models.MediaItem;
import de.belnonex.backupsdk.Backup.Models.RestoreSettings;
import de.belnonex.backupsdk.Backup.Models.Version;

import java.io.IOException;
import java.util.HashSet;

/**
 * Holds two separate caches: file hashes grouped by path hash, and media items by identifier.
 * Clearing the media-item cache leaves the hashes untouched.
 */
public interface ICachingService {
    /**
     *@param absoluteFilePath
     * @return the hash of the file
     * @throws IOException
     */
    String getHashFromFile(String absoluteFilePath,Version version) throws IOException;

    /**
     *
     * @return hashset with all hashes found in this path
     */
    HashSet<String> getHashes(String hashedPath);

    /**
     *
     * adds the hashes to the hashes of the path in the hashset.
     * @param hashedPath
     * @param hashes
     */
    void addHashes(String hashedPath, String[] hashes);

    /**
     * loads the media hashes for the given versions
     * @param versions
     * @param settings
     */
    void refresh(Version[] versions, RestoreSettings settings);

    /**
     *
     * @param hash
     * @return true if this hash is found in any of the cached paths
     */
    boolean hasHash(String hash);

    void clearMediaItemCache();

    void addMediaItem(String identifier, MediaItem mediaItem);

    MediaItem getMediaItem(String identifier);

    /**
     * Returns the removed item, or null if nothing was cached under the identifier.
     */
    MediaItem removeItem(String identifier);
}

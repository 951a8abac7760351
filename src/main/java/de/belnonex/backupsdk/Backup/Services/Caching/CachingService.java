/*
 * Keeps two in-memory lookups for restore work: a map from a hashed directory path to the set of
 * content hashes known there, and a map from an identifier to a MediaItem. The hash map is
 * replaced wholesale by refresh from the media repository and can then be extended with addHashes,
 * while getHashes and hasHash read it. File hashing itself is passed straight through to the
 * repository.
 */
package de.belnonex.backupsdk.Backup.Services.Caching;

import de.belnonex.backupsdk.Backup.Models.MediaItem;
import de.belnonex.backupsdk.Backup.Models.RestoreSettings;
import de.belnonex.backupsdk.Backup.Models.Version;
import de.belnonex.backupsdk.Backup.Repositories.Media.IMediaRepository;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public class CachingService implements ICachingService {


    /**
     * Keyed by a hash of the path, not the raw path; refresh swaps in a whole new map, so sets
     * added before a refresh are dropped.
     */
    private HashMap<String, HashSet<String>> mediaHashes = new HashMap<>();
    private HashMap<String, MediaItem> mediaItemCache = new HashMap<>();

    private final IMediaRepository mediaRepository;


    public CachingService(IMediaRepository mediaRepository) {
        this.mediaRepository = mediaRepository;
    }

    /**
     * @param absoluteFilePath
     * @return the hash of the file
     * @throws IOException
     */
    public String getHashFromFile(String absoluteFilePath,Version version) throws IOException {
        return mediaRepository.getHashFromFile(absoluteFilePath,version);
    }

    /**
     * @return hashset with all hashes found in this path
     */
    public HashSet<String> getHashes(String hashedPath) {
        // Returns null for a path with no entry, which callers treat as nothing being present
        // there.
        return mediaHashes.get(hashedPath);
    }

    /**
     * Adds the hashes to the hashes of the path in the hashset.
     *
     * @param hashedPath
     * @param hashes
     */
    public void addHashes(String hashedPath, String[] hashes) {
        HashSet<String> pathHashes = mediaHashes.get(hashedPath);
        // The first call for a path creates its set and later calls merge into the same set, so
        // duplicate hashes collapse.
        if (pathHashes == null) pathHashes = new HashSet<>();

        Collections.addAll(pathHashes, hashes);
        this.mediaHashes.put(hashedPath, pathHashes);
    }

    public void refresh(Version[] versions, RestoreSettings settings) {
        mediaHashes = mediaRepository.getMediaHashes(versions, settings);
    }

    public boolean hasHash(String hash) {
        for (HashSet<String> strings : mediaHashes.values()) {
            for (String s : strings) {
                if (hash.equals(s)) return true;
            }
        }
        return false;
    }

    @Override
    public void clearMediaItemCache() {
        mediaItemCache.clear();
    }

    @Override
    public void addMediaItem(String identifier, MediaItem mediaItem) {
        mediaItemCache.put(identifier, mediaItem);
    }

    @Override
    public MediaItem getMediaItem(String identifier) {
        return mediaItemCache.get(identifier);
    }

    @Override
    public MediaItem removeItem(String identifier) {
        return mediaItemCache.remove(identifier);
    }
}

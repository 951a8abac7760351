/*
 * Shared restore logic for the audio, image and video services, which differ only in default
 * folder and metadata source. restoreMediaItem copies one downloaded source file to each of the
 * item's original Android paths, skipping paths whose cached hash set already holds the item's
 * fingerprint, records each copy in the media repository, falls back to the type's default folder
 * when every path fails, then deletes the source file. The caching service must be refreshed
 * first, since both public methods read its hash sets keyed by hashed path.
 */
package de.belnonex.backupsdk.Backup.Services.Media;

import de.belnonex.backupsdk.Backup.Models.MediaItem;
import de.belnonex.backupsdk.Backup.Repositories.FileIO.FileIOServiceException;
import de.belnonex.backupsdk.Backup.Repositories.FileIO.IFileIOService;
import de.belnonex.backupsdk.Backup.Repositories.Media.IMediaRepository;
import de.belnonex.backupsdk.Backup.Services.Caching.ICachingService;
import de.belnonex.backupsdk.Utils.HashUtils;
import de.belnonex.backupsdk.Utils.PathUtils;

import java.util.ArrayList;
import java.util.HashSet;

abstract class MediaService implements IMediaService {

    IMediaRepository mediaRepository;
    IFileIOService fileIOService;
    ICachingService cachingService;
    IEnvironmentService environmentService;

    MediaService(IMediaRepository mediaRepository, IFileIOService fileIOService, ICachingService cachingService,IEnvironmentService environmentService
    ) {
        this.mediaRepository = mediaRepository;
        this.fileIOService = fileIOService;
        this.cachingService = cachingService;
        this.environmentService = environmentService;
    }

    public ArrayList<String> restoreMediaItem(MediaItem mediaItem, String sourceMediaFile) throws FileIOServiceException {
        ArrayList<String> failedPaths = new ArrayList<>();

        for (String androidPath : mediaItem.androidPaths) {
            // Cache keys are hashes of the path string, so the lookup must hash the same way the
            // cache was filled.
            String androidPathHash = HashUtils.hashFromString(androidPath);
            HashSet<String> mediaHashesFromPath = cachingService.getHashes(androidPathHash);
            //skip copy if file already exists at this path
            if (mediaHashesFromPath != null && mediaHashesFromPath.contains(mediaItem.fingerprint)) continue;

            //there is no such file, try to copy item to the android path
            try {
                String androidMediaFile = fileIOService.copy(sourceMediaFile, androidPath);
                mediaRepository.addMediaItem(androidMediaFile, mediaItem);
            } catch (FileIOServiceException ex) {
                // list failed paths
                failedPaths.add(androidPath);
            }
        }
        // Paths skipped as already present do not count as failures: with three paths, one present
        // and two failing, failedPaths holds 2 entries, so no default-folder copy is made and
        // those 2 are returned.
        Boolean copiedToDefaultFolder=false;

        //copy to default folder if copying failed for all android paths
        if (failedPaths.size() == mediaItem.androidPaths.size()) {
                try {
                    String androidMediaFile = copyToDefaultFolder(sourceMediaFile, mediaItem);
                    mediaRepository.addMediaItem(androidMediaFile, mediaItem);
                    copiedToDefaultFolder=true;
                } catch (FileIOServiceException ex) {}
        }
            //delete source file

        try {
            // Runs after every copy attempt, including failed ones, so the source file is gone
            // even when an exception follows.
            fileIOService.delete(sourceMediaFile);
        } catch (FileIOServiceException e) {
            // delete error does not need to be handled
        }
        // Only when every path failed and the default-folder copy failed too does the caller get
        // an exception instead of the list.
        if (failedPaths.size() == mediaItem.androidPaths.size() && !copiedToDefaultFolder) {
            throw new FileIOServiceException("failed to copy item to any path");
        }
        return failedPaths;
    }

    private String copyToDefaultFolder(String sourceMediaFile, MediaItem mediaItem) throws FileIOServiceException {
        // The file name comes from whichever path the item's path collection yields first.
        String defaultDavPath = PathUtils.combine(getDefaultFolder(), PathUtils.getFileName(mediaItem.androidPaths.iterator().next()));
        return fileIOService.copy(sourceMediaFile, defaultDavPath);
    }

    //default restore folder for this media type
    protected abstract String getDefaultFolder();

    public boolean existsAtAllPathes(MediaItem mediaItem) {
        for (String androidPath : mediaItem.androidPaths) {

            String hash = HashUtils.hashFromString(androidPath);

            // A missing set or a missing fingerprint at any path ends the check with false; an
            // item with no paths yields true.
            HashSet<String> itemHashes = cachingService.getHashes(hash);

            //no such directory found for the android Path
            if (itemHashes == null)
                return false;

            //check if this file is already copied.
            if (!itemHashes.contains(mediaItem.fingerprint))
                return false;
        }

        return true;
    }
}

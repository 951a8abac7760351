/*
 * Reads the Android media index for images, videos and audio, and turns each row whose file still
 * exists into a MediaItem. Each kind queries both the internal and external content URIs and
 * merges them into one cursor, which getMediaType walks and closes. The WithHash variants then
 * hash each item's file once per Version and drop items whose hashing fails. getMediaHashes folds
 * those results into a map keyed by a hash of the file path. addMediaItem works in the other
 * direction: it asks the media scanner to index a restored file and sets the file's modification
 * date.
 */
package de.belnonex.backupsdk.Backup.Repositories.Media;

import android.Manifest;
import android.database.Cursor;
import android.database.MergeCursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import de.belnonex.backupsdk.App.IDeviceAdapter;
import de.belnonex.backupsdk.App.LogLevel;
import de.belnonex.backupsdk.Backup.Models.MediaItem;
import de.belnonex.backupsdk.Backup.Models.MultiversionMediaItem;
import de.belnonex.backupsdk.Backup.Models.RestoreSettings;
import de.belnonex.backupsdk.Backup.Models.Version;
import de.belnonex.backupsdk.HDAdapter.ILogger;
import de.belnonex.backupsdk.Utils.Constants;
import de.belnonex.backupsdk.Utils.HashUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class MediaRepository implements IMediaRepository {

    private IDeviceAdapter deviceAdapter;
    private ILogger logger;

    private final String id = MediaStore.MediaColumns._ID;
    private final String data = MediaStore.MediaColumns.DATA;
    private final String modificationDate = MediaStore.MediaColumns.DATE_MODIFIED;
    private final String size = MediaStore.MediaColumns.SIZE;

    /**
     * Projection used for every query. getMediaType looks columns up by name, so their order here
     * does not matter.
     */
    private final String[] columns = new String[] {id, data, modificationDate, size};


    public MediaRepository(IDeviceAdapter deviceAdapter, ILogger logger) {
        this.deviceAdapter = deviceAdapter;
        this.logger = logger;
    }

    public boolean checkAccess() {
        // 0 is the value of PackageManager.PERMISSION_GRANTED, so this is true only when write
        // access to external storage has been granted.
        return (ContextCompat.checkSelfPermission(deviceAdapter.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0);
    }

    public List<MediaItem> getVideos() {
        Cursor cursor = getAllVideosCursor();
        return getMediaType(cursor, "Video");
    }

    public List<MediaItem> getImages() {
        Cursor cursor = getAllImagesCursor();
        return getMediaType(cursor, "Image");
    }

    public List<MediaItem> getAudios() {
        Cursor cursor = getAllAudioCursor();
        return getMediaType(cursor, "Audio");
    }

    @Override
    public List<MultiversionMediaItem> getVideosWithHash(Version[] versions) {
        Cursor cursor = getAllVideosCursor();
        List<MediaItem> videos = getMediaType(cursor, "Video");
        // Items whose hashing throws IOException are logged and left out, so the result may be
        // shorter than the item list.
        return multiversionMediaItemsFromItems(videos, versions);
    }

    @Override
    public List<MultiversionMediaItem> getImagesWithHash(Version[] versions) {
        Cursor cursor = getAllImagesCursor();
        List<MediaItem> images = getMediaType(cursor, "Image");
        return multiversionMediaItemsFromItems(images, versions);
    }

    @Override
    public List<MultiversionMediaItem> getAudiosWithHash(Version[] versions) {
        Cursor cursor = getAllAudioCursor();
        List<MediaItem> audios = getMediaType(cursor, "Audio");
        return multiversionMediaItemsFromItems(audios, versions);
    }

    public void addMediaItem(String path, MediaItem item) {
        try {
            File restoredFile = new File(path);
            // scanFile returns without waiting for the scan. Passing null MIME types lets the
            // scanner infer them from the file.
            MediaScannerConnection.scanFile(deviceAdapter.getContext(), new String[] {restoredFile.getAbsolutePath()}, null, null);
            // Sets the file's time from the item's modification date. A failure here is only
            // logged, not thrown.
            Boolean changedSuccessfully = restoredFile.setLastModified(item.modificationDate.getTime());
            if (changedSuccessfully) {
                logger.log(LogLevel.Info, "Successfully changed the file modification date");
            } else {
                logger.log(LogLevel.Warning, "Failed to adjust file modification date");
            }
        } catch (Exception e) {
            logger.log(LogLevel.Warning, "Failed to scan file with MediaScanner on path: " + path);
        }
    }

    public String getHashFromFile(String filePath, Version version) throws IOException {
        return HashUtils.getHashFromFile(filePath, version);
    }

    public HashMap<String, HashSet<String>> getMediaHashes(Version[] versions, RestoreSettings restoreSettings) {
        HashMap<String, HashSet<String>> mediaHashes = new HashMap<>();
        List<MultiversionMediaItem> mediaItems = new ArrayList<>();

        if (restoreSettings.images) {
            mediaItems.addAll(getImagesWithHash(versions));
        }

        if (restoreSettings.videos) {
            mediaItems.addAll(getVideosWithHash(versions));
        }

        if (restoreSettings.audios) {
            mediaItems.addAll(getAudiosWithHash(versions));
        }

        // For an item at path p hashed for two versions to h1 and h2, the entry for the hash of p
        // becomes {h1, h2}. If the same path appears again, its hashes are added to the same set.
        for (MultiversionMediaItem item : mediaItems) {
            for (String path : item.getItem().androidPaths) {
                String pathHash = HashUtils.hashFromString(path);
                HashSet<String> hashes = mediaHashes.get(pathHash);
                if (hashes == null) {
                    hashes = new HashSet<>();
                }

                Collections.addAll(hashes, item.getHashes());
                // The put is needed because a newly created set is not yet in the map. Putting an
                // existing set back is harmless.
                mediaHashes.put(pathHash, hashes);
            }
        }
        return mediaHashes;
    }

    private List<MediaItem> getMediaType(Cursor cursor, String typeName) {
        int columnIndexId = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
        int columnIndexPath = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
        int columnIndexModDate = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED);
        int columnIndexSize = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
        int numberOfElements = cursor.getCount();

        List<MediaItem> mediaItemsList = new ArrayList<MediaItem>();

        // An empty result returns an empty list, and the cursor is still closed.
        if (cursor == null || numberOfElements <= 0) {
            if (cursor != null) {
                cursor.close();
            }
            return mediaItemsList;
        }

        String absolutePath = null;

        /*
         * Retrieves each item in the Cursor and logs it
         */
        try {
            while (cursor.moveToNext()) {
                // Rows whose file is gone or cannot be checked are skipped without being added or
                // logged.
                absolutePath = cursor.getString(columnIndexPath);

                /*
                 * Checks if the file exists in the file system
                 */
                try {
                    File controlFile = new File(absolutePath);
                    if (!controlFile.exists()) {
                        continue;
                    }
                } catch (SecurityException e) {
                    continue;
                }

                Date modificationDate = null;
                // Falls back to the file's own modification date if the stored one is not a number
                try {
                    // The index stores seconds, so the value is scaled to milliseconds, e.g. "12"
                    // becomes 12000 ms. Long.valueOf also throws NumberFormatException for a null
                    // string, so a missing value takes the same fallback.
                    modificationDate = new Date(Long.valueOf(cursor.getString(columnIndexModDate))*1000L);
                } catch(NumberFormatException ex) {
                    if (absolutePath != null) {
                        File controlFile = new File(absolutePath);
                        try {
                            // lastModified returns 0 if the file cannot be read, which gives the
                            // epoch rather than a missing date.
                            modificationDate = new Date(controlFile.lastModified());
                        } catch (SecurityException e) {
                            modificationDate = Constants.defaultModDate;
                        }
                    }
                }

                String itemId = cursor.getString(columnIndexId);
                long itemSize = cursor.getLong(columnIndexSize);
                MediaItem item = new MediaItem(
                        itemId,
                        modificationDate,
                        itemSize,
                        null,
                        new String[] {absolutePath});

                mediaItemsList.add(item);
                logger.log(LogLevel.Debug,"found " + typeName + ": id=" + itemId + ", " + itemSize + " bytes");
            }
        } finally {
            // The finally block closes the cursor even if reading a row throws.
            cursor.close();
        }
        return mediaItemsList;
    }

    private List<MultiversionMediaItem> multiversionMediaItemsFromItems(List<MediaItem> items, Version[] versions) {
        List<MultiversionMediaItem> multiversionItems = new ArrayList<>();

        for (MediaItem item : items) {
            try {
                MultiversionMediaItem mItem = new MultiversionMediaItem(item, getMediaItemHash(item, versions));
                multiversionItems.add(mItem);
            } catch (IOException e) {
                logger.log(LogLevel.Error, "Failed to get hashes for item " + item + "\n" + e);
            }
        }

        return multiversionItems;
    }

    public String[] getMediaItemHash(MediaItem item, Version[] versions) throws IOException {
        ArrayList<String> hashes = new ArrayList<>(versions.length);
        for (Version version : versions) {
            // Only the item's first path is hashed, once per version, so the returned array lines
            // up index for index with versions. An empty versions array yields an empty array, and
            // the first failing hash aborts the whole item.
            hashes.add(HashUtils.getHashFromFile(item.androidPaths.iterator().next(), version));
        }
        return hashes.toArray(new String[hashes.size()]);
    }

    private Cursor getAllVideosCursor() {
        // Internal rows come before external ones in the merged cursor.
        return new MergeCursor(new Cursor[] {
                getAllFromMediaTypeCursor(MediaStore.Video.Media.INTERNAL_CONTENT_URI),
                getAllFromMediaTypeCursor(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)});
    }

    private Cursor getAllImagesCursor() {
        return new MergeCursor(new Cursor[]{
                getAllFromMediaTypeCursor(MediaStore.Images.Media.INTERNAL_CONTENT_URI),
                getAllFromMediaTypeCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)});
    }

    private Cursor getAllAudioCursor() {
        return new MergeCursor(new Cursor[]{
                getAllFromMediaTypeCursor(MediaStore.Audio.Media.INTERNAL_CONTENT_URI),
                getAllFromMediaTypeCursor(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)});
    }

    private Cursor getAllFromMediaTypeCursor(Uri uri) {
        // No selection, arguments or sort order are given, so every row under the URI is returned
        // in the provider's default order.
        return deviceAdapter.getContext().getContentResolver().query(
                uri,
                columns,
                null,
                null,
                null
        );
    }


}

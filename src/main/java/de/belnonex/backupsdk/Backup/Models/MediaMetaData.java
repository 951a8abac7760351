package de.belnonex.backupsdk.Backup.Models;

import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import de.belnonex.backupsdk.Utils.JsonUtils;
import de.belnonex.backupsdk.Utils.PathUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Deduplicated set of media items. count and bytes hold the item count and byte total, and are
 * recomputed whenever items are rebuilt or appended.
 */
public class MediaMetaData implements JsonUtils.Deserializable {
    public int count;
    public long bytes;
    public List<MediaItem> items;

    public MediaMetaData(List<MediaItem> items) {
        // Items that the set treats as equal collapse into one, so count reflects distinct items.
        // The kept item objects come from the given list, so their androidPaths are changed in
        // place.
        TreeSet<MediaItem> itemSet = createSetWithRespectToAndroidPathInformation(items);
        this.items = new ArrayList<>(itemSet);
        this.count = itemSet.size();
        this.bytes = getBytes(this.items);
    }

    // Merges the Android paths of all equal items of the list into the item kept in the set
    public TreeSet<MediaItem> createSetWithRespectToAndroidPathInformation(List<MediaItem> list) {
        // The TreeSet keeps the first of each group of equal items. Each kept item then gets the
        // paths of every equal item in the list, which costs set size times list size comparisons.
        TreeSet<MediaItem> set = new TreeSet<>(list);

        for(MediaItem setItem : set) {
            for(MediaItem item : list) {
                if(setItem.equals(item)) {
                    setItem.androidPaths.addAll(item.androidPaths);
                }
            }
        }

        return set;
    }

    public int itemPathsCount() {
        int count = 0;
        // Null or empty items give 0.
        if(items != null && items.size() != 0) {
            for (MediaItem item : items)
                count += item.androidPaths.size();
        }
        return count;
    }

    @Override
    public boolean equals(Object o) {

        if (!(o instanceof MediaMetaData))
            return false;

        MediaMetaData obj = (MediaMetaData)o;
        // count and bytes are compared first. After that, items are compared as sets, so their
        // order does not matter.
        if (this.count == obj.count && this.bytes == obj.bytes) {
            return new TreeSet<>(items).equals(new TreeSet<>(obj.items));
        } else {
            return false;
        }
    }

    public MediaMetaData intersect(MediaMetaData remoteMediaList) {
        // A null or empty remote list always gives an empty result.
        if(remoteMediaList != null && remoteMediaList.count > 0) {
            // Computing the intersection of both the metadata lists
            List<MediaItem> intersectedItems = intersect(this, remoteMediaList);

            // Intersection could contain items that are not present locally but exist on the remote.
            // We need to remove the paths that are not available for any local item from the intersection list.
            removeLocallyDeletedPaths(this.items, intersectedItems);

            // Removing the items that do not have any valid paths in the local filesystem
            removeItemsThatHaveNoPathsLeft(intersectedItems);

            // Sending the new metadata object with intersected items
            return new MediaMetaData(new ArrayList<>(intersectedItems));
        }
        else // data from remote backup is either missing or empty
        {
            // intersection of this with an empty set is empty.
            return new MediaMetaData(new ArrayList<MediaItem>());
        }
    }

    public MediaMetaData subtract(MediaMetaData subtractList) {
        if(subtractList != null && subtractList.count > 0) {
            // removeAll matches by the set's ordering when this set is larger than the list, and
            // by the list's equals otherwise.
            TreeSet set = new TreeSet(items);
            set.removeAll(subtractList.items);
            return new MediaMetaData(new ArrayList(set));
        }

        // With nothing to subtract, the result is a new object over the same item objects.
        return new MediaMetaData(items);
    }

    /**
     * Duplicates are decided by fingerprint alone. count and bytes are only recomputed when
     * something is added.
     */
    public void appendMediaItem(MediaItem mediaItem) {
        boolean itemExists = false;

        // Items whose fingerprint is already present are not added again
        for(MediaItem item : items) {
            if(mediaItem.fingerprint.equals(item.fingerprint)) {
                itemExists = true;
                break;
            }
        }

        if(!itemExists) {
            items.add(mediaItem);
            this.count = items.size();
            this.bytes = getBytes(items);
        }
    }

    /**
     * Returns the first item with this fingerprint, or null when there is none or items is null.
     */
    public MediaItem containsMediaItem(String fingerprint) {
        if(items != null && items.size() != 0) {
            for(MediaItem mediaItem : items) {
                if(mediaItem.fingerprint.equals(fingerprint)) {
                    return mediaItem;
                }
            }
        }

        return null;
    }

    /**
     * Returns the argument itself. A null argument gives a new empty object instead of null.
     */
    public MediaMetaData merge(MediaMetaData mediaMetaData) {
        if(mediaMetaData == null)
            return new MediaMetaData(new ArrayList<>());

        return mediaMetaData;
    }

    private long getBytes(Collection<MediaItem> items) {
        long bytes = 0;
        for(MediaItem mediaItem : items) {
            bytes += mediaItem.bytes;
        }

        return bytes;
    }

    /**
     * Only the first item with each fingerprint is removed, and unmatched entries are ignored.
     * bytes is reduced by the passed item's bytes, not the stored item's.
     */
    public void removeMediaItems(Collection<MediaItem> itemsToRemove) {
        for (MediaItem remove : itemsToRemove) {
            for (int i = 0; i < items.size(); i++) {
                String currentFingerprint = items.get(i).fingerprint;
                if (currentFingerprint.equals(remove.fingerprint)) {
                    count--;
                    bytes -= remove.bytes;
                    items.remove(i);
                    break;
                }
            }
        }
    }

    public static MediaMetaData deserialize(String json) {
        return getMediaItemGson().fromJson(json, MediaMetaData.class);
    }

    private static Gson mediaItemCustomGson;

    // Methods related to intersection data
    private void removeLocallyDeletedPaths(List<MediaItem> source1, List<MediaItem> source2) {
        List<String> androidPaths = getPathsFromLocalBackup(source1);

        for(MediaItem source : source2) {
            List<String> pathsToBeRemoved = new ArrayList<>();

            for(String path : source.androidPaths) {
                if(!androidPaths.contains(path)) {
                    pathsToBeRemoved.add(path);
                }
            }

            for(String pathToBeRemoved : pathsToBeRemoved) {
                source.androidPaths.remove(pathToBeRemoved);
            }
        }
    }

    private void removeItemsThatHaveNoPathsLeft(List<MediaItem> source) {
        // Iterates backwards so that removing an entry does not shift indices still to be visited.
        for (int i = source.size()-1; i >= 0; i--) {
            MediaItem item = source.get(i);
            if(item.androidPaths.isEmpty()) {
                source.remove(i);
            }
        }
    }

    private List<MediaItem> intersect(MediaMetaData source1, MediaMetaData source2) {
        // local = source1, remote = source2
        List<MediaItem> source2List = new ArrayList<>(source2.items);
        List<MediaItem> itemsToBeRemoved = identifyItemsToBeRemoved(source1.items, source2List);
        List<String> androidPaths = getPathsFromLocalBackup(source1.items);
        // Only single-path items reach this loop, so each one is dropped exactly when its one path
        // is absent locally.
        for(MediaItem itemToBeRemoved : itemsToBeRemoved) {
            for(String path : itemToBeRemoved.androidPaths) {
                if (androidPaths.contains(path) == false) {
                    /* If the path in current item is not available in the local backup,
                    * then this media item should be removed from remote backup. Remote backup is not intended
                    * to have items that are to be deleted from the local backup.
                    */
                    source2List.remove(itemToBeRemoved);
                }
            }
        }
        return source2List;
    }

    private List<String> getPathsFromLocalBackup(List<MediaItem> source) {
        List<String> androidPaths = new ArrayList<>();
        for(MediaItem item : source) {
            androidPaths.addAll(item.androidPaths);
        }
        return androidPaths;
    }

    private List<MediaItem> identifyItemsToBeRemoved(List<MediaItem> source1, List<MediaItem> source2) {
        // local = source1, remote = source2
        /*
        * If a remote item is not present in local but has only 1 path associated with it, then this
        * item will be deleted from remote as well. If the number of paths are more for the same remote item,
        * then we can have some paths removed from source2 in subsequent steps.
        * */
        List<MediaItem> itemsToBeRemoved = new ArrayList<>();
        for(MediaItem item: source2) {
            if(!source1.contains(item) && item.androidPaths.size() == 1)
                itemsToBeRemoved.add(item);
        }

        return itemsToBeRemoved;
    }

    // Methods related to custom deserializer
    private static Gson getMediaItemGson() {
        // Built on first use and reused after that.
        if(mediaItemCustomGson == null)
        {
            mediaItemCustomGson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
                    .registerTypeAdapter(MediaItem.class, new MediaItemDeserializer())
                    .create();
        }

        return mediaItemCustomGson;
    }

    // Deserializer that builds the Android paths from pathDictionary when androidPaths is missing.
    private static class MediaItemDeserializer implements JsonDeserializer<MediaItem> {
        @Override
        public MediaItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            MediaItem result = JsonUtils.deserialize(MediaItem.class, json.toString());
            // Restored file name is the last 5 characters of the fingerprint plus the extension,
            // e.g. "...7f3a9" with "jpg" gives "7f3a9.jpg". Fingerprints shorter than 5 characters
            // throw.
            String fileName = result.fingerprint.substring(result.fingerprint.length() - 5) + "." + result.fileExtension;
            if(result.androidPaths == null) {
                JsonObject jsonObject = (JsonObject) json;
                JsonObject pathDictionary = jsonObject.getAsJsonObject("pathDictionary");
                // Items that have neither androidPaths nor pathDictionary cannot be placed and
                // fail the parse.
                if (pathDictionary == null) {
                    throw new JsonParseException("couldnt parse json");
                }

                // iOSAlbums wins when both iOSAlbums and macOSPaths are present.
                JsonArray paths = pathDictionary.getAsJsonArray("iOSAlbums");
                if(paths == null) {
                    // Could possibly be macOS
                    JsonArray macOsPaths = pathDictionary.getAsJsonArray("macOSPaths");
                    if(macOsPaths == null) {
                        throw new JsonParseException("couldnt parse json");
                    }
                    paths = new JsonArray();
                    for(int i=0; i < macOsPaths.size(); i++) {
                        // Keep the directory part of the path and replace the file name
                        String path = macOsPaths.get(i).getAsString();
                        String modifiedPath = "";
                        // "Pictures/Trip/IMG_1.HEIC" becomes "Pictures/Trip/7f3a9.jpg". A path
                        // without a slash becomes just "7f3a9.jpg".
                        int fileNameBegIndex = path.lastIndexOf("/");
                        if(fileNameBegIndex == -1) {
                            // slash is not available in the path of macOSPaths
                            modifiedPath = fileName;
                        }
                        else {
                            String part1 = path.substring(0, fileNameBegIndex + 1);
                            modifiedPath = part1 + fileName;
                        }
                        paths.add(modifiedPath);
                    }
                }
                else {
                    JsonArray temp = new JsonArray();
                    for(int i=0; i < paths.size(); i++) {
                        String album = paths.get(i).getAsString();
                        // Album "Holiday" gives "Holiday/7f3a9.jpg".
                        String modifiedPath = album + "/" + fileName;
                        temp.add(modifiedPath);
                    }
                    paths = temp;
                }

                // Every restored path sits below this root, e.g. "<external
                // storage>/Restore/Holiday/7f3a9.jpg".
                final String androidBackupRoot = Environment.getExternalStorageDirectory().getPath() + "/Restore/";

                // A TreeSet drops duplicate paths and keeps them sorted.
                Set<String> androidPaths = new TreeSet<>();
                if(paths.size() == 0) {
                    // No path information: place the file directly below the restore root
                    androidPaths.add(androidBackupRoot + PathUtils.sanitizePath(fileName));
                }
                else {
                    for (int i = 0; i < paths.size(); i++) {
                        JsonElement currentPath = paths.get(i);
                        String androidPath = androidBackupRoot + PathUtils.sanitizePath(currentPath.getAsString());
                        androidPaths.add(androidPath);
                    }
                }
                result.androidPaths = androidPaths;
            }

            return result;
        }
    }
}

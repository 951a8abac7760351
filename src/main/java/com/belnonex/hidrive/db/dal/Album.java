/*
 * Represents a photo album as an ORMLite row in the "albums" table, with its GalleryImage rows
 * loaded eagerly through a foreign collection. Besides the persisted columns it keeps in-memory
 * flags for selection and for two placeholder albums. Setting a placeholder flag overwrites the id
 * with a fixed value, and placeholder albums ignore selection. Visibility is stored as one of
 * three string constants and tested by equality. Albums sort newest first by creation time. The
 * copy constructor duplicates the fields and builds a new image list that holds the same image
 * objects.
 */
package com.belnonex.hidrive.db.dal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfoCollection;
import com.belnonex.hidrive.core.db.dal.IAlbum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@DatabaseTable(tableName = "albums")
public class Album implements Serializable, Comparable<Album>, IGalleryInfoCollection, IAlbum {

    private static final long serialVersionUID = 1L;

    private static final String CAMERA_UPLOAD = "camera_upload";
    public static final String VISIBILITY_PRIVATE = "PRIVATE";
    public static final String VISIBILITY_HIDDEN = "HIDDEN";
    public static final String VISIBILITY_PUBLIC = "PUBLIC";
    /**
     * The placeholder flags carry no DatabaseField annotation, so they are not stored and reset to
     * false on load.
     */
    private boolean isAutouploadFakeAlbum = false;
    private boolean isSampleFakeAlbum = false;

    /**
     * The string id is the primary key.
     */
    @DatabaseField(canBeNull = false, id = true, dataType = DataType.STRING, unique = true)
    private String id;

    @DatabaseField(dataType = DataType.STRING)
    private String uuid;

    @DatabaseField(dataType = DataType.STRING)
    private String shortId;

    @DatabaseField(dataType = DataType.STRING)
    private String title;

    @DatabaseField(dataType = DataType.STRING)
    private String sort;

    @DatabaseField(dataType = DataType.STRING)
    private String path;

    @DatabaseField(dataType = DataType.BOOLEAN)
    private boolean downloadable;

    @DatabaseField(dataType = DataType.LONG)
    private long downloadCount;

    @DatabaseField(dataType = DataType.STRING)
    private String visibility;

    @DatabaseField(dataType = DataType.LONG)
    private long creationTime;

    @DatabaseField(dataType = DataType.STRING)
    private String facebookAlbumId;

    @DatabaseField(dataType = DataType.STRING, canBeNull = true)
    private String sharelink;

    /**
     * Selection state lives only in memory.
     */
    private boolean isSelected;

    /**
     * Eager loading fills the images whenever the album row is queried.
     */
    @ForeignCollectionField(eager = true)
    private Collection<GalleryImage> images = new ArrayList<>();

    public Album() {
        // constructor for db
    }

    /**
     * Strings are duplicated, but the image list is shallow: the new list refers to the same
     * GalleryImage objects.
     */
    public Album(Album copyOf) {
        id = copyString(copyOf.id);
        uuid = copyString(copyOf.uuid);
        title = copyString(copyOf.title);
        shortId = copyString(copyOf.shortId);
        sort = copyString(copyOf.sort);
        path = copyString(copyOf.path);
        downloadable = copyOf.downloadable;
        downloadCount = copyOf.downloadCount;
        visibility = copyString(copyOf.visibility);
        creationTime = copyOf.creationTime;
        facebookAlbumId = copyString(copyOf.facebookAlbumId);
        sharelink = copyString(copyOf.sharelink);
        isAutouploadFakeAlbum = copyOf.isAutouploadFakeAlbum;
        isSampleFakeAlbum = copyOf.isSampleFakeAlbum;
        isSelected = copyOf.isSelected;
        images = new ArrayList<>(copyOf.images);
    }

    @Nullable
    private String copyString(String str) {
        // new String returns a separate object with equal content; null stays null.
        return str != null ? new String(str) : null;
    }

    public Album(String id, String uuid, String shortId, String title,
                 String sort, String path, boolean downloadable, long downloadCount,
                 String visibility, long creationTime, String facebookAlbumId) {
        this.id = id;
        this.uuid = uuid;
        this.shortId = shortId;
        this.title = title;
        this.sort = sort;
        this.path = path;
        this.downloadable = downloadable;
        this.downloadCount = downloadCount;
        this.visibility = visibility;
        this.creationTime = creationTime;
        this.facebookAlbumId = facebookAlbumId;
    }

    public Album(String id, String uuid, String shortId, String title,
                 String sort, String path, boolean downloadable, long downloadCount,
                 String visibility, long creationTime, String facebookAlbumId, Collection<GalleryImage> collection) {
        this(id, uuid, shortId, title, sort, path, downloadable, downloadCount,
                visibility, creationTime, facebookAlbumId);
        // The given collection is kept as is, so later changes by the caller show up in this
        // album.
        images = collection;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public String getSort() {
        return sort;
    }

    public String getPath() {
        return path;
    }

    /**
     * The primitive field is boxed into a Boolean.
     */
    public Boolean isDownloadable() {
        return downloadable;
    }

    public String getUuid() {
        return uuid;
    }

    public String getShortId() {
        return shortId;
    }

    public long getDownloadCount() {
        return downloadCount;
    }

    public boolean isPrivate() {
        return VISIBILITY_PRIVATE.equals(visibility);
    }

    public void setPrivate() {
        this.visibility = VISIBILITY_PRIVATE;
    }

    public boolean isHidden() {
        return VISIBILITY_HIDDEN.equals(visibility);
    }

    public void setHidden() {
        this.visibility = VISIBILITY_HIDDEN;
    }

    public boolean isPublic() {
        return VISIBILITY_PUBLIC.equals(visibility);
    }

    public void setPublic() {
        this.visibility = VISIBILITY_PUBLIC;
    }

    public String getVisibility() {
        // A missing visibility is reported as an empty string, while isPrivate, isHidden and
        // isPublic all return false.
        return visibility == null ? "" : visibility;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public String getFacebookAlbumId() {
        return facebookAlbumId;
    }

    public Collection<GalleryImage> getImages() {
        return images;
    }

    public int getImagesCount() {
        return images.size();
    }

    public void setItemSelected(boolean isSelected) {
        // Placeholder albums cannot be selected; the call is silently ignored.
        if (isAutouploadFakeAlbum() || isSampleFakeAlbum()) {
            return;
        }
        this.isSelected = isSelected;
    }

    public boolean isItemSelected() {
        return isSelected;
    }

    public String getShareLink() {
        return sharelink;
    }

    public void setShareLink(String link) {
        this.sharelink = link;
    }

    public boolean hasShareLink() {
        return sharelink != null;
    }

    @Override
    @NonNull
    public List<IGalleryInfo> getGalleryInfoChilds() {
        // Returns a new list, so changes to it do not affect the album's images.
        return new ArrayList<IGalleryInfo>(images);
    }

    public boolean isAutouploadFakeAlbum() {
        return isAutouploadFakeAlbum;
    }

    public void setAutouploadFakeAlbum(boolean isAutouploadFakeAlbum) {
        this.isAutouploadFakeAlbum = isAutouploadFakeAlbum;
        if (isAutouploadFakeAlbum) {
            // The id is replaced with a fixed value. Clearing the flag later does not restore the
            // previous id.
            id = CAMERA_UPLOAD;
        }
    }

    public boolean isSampleFakeAlbum() {
        return isSampleFakeAlbum;
    }

    public void setSampleFakeAlbum(boolean sampleFakeAlbum) {
        isSampleFakeAlbum = sampleFakeAlbum;
        if (isSampleFakeAlbum) {
            // Same as for the upload placeholder: the id becomes a fixed value and is not restored
            // when the flag is cleared.
            id = "sample_fake";
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int compareTo(Album another) {
        // The delta is the other album's time minus this one's, so newer albums sort first. For
        // example, this at 100 and another at 200 gives a delta of 100, clamped to 1, so this
        // album sorts after. Clamping also keeps a large long delta from overflowing the int cast.
        long creationTimeDelta = another.creationTime - creationTime;

        // clamp the delta to -1, 0 or 1
        return (int) Math.max(-1, Math.min(1, creationTimeDelta));
    }

    public void setImages(List<GalleryImage> images) {
        // Stores a copy, so the caller's list stays independent of the album.
        this.images = new ArrayList<>(images);
    }
}

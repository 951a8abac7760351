/*
 * Represents one image of an album as an ORMLite row linked to its Album by a foreign field, and
 * adapts it to the gallery info interfaces. Paths are built from the base name and the extension:
 * the full path uses them alone, and the path is prefixed with the album's path. Size, creation
 * time, directory and shared-link queries return fixed values. Equality and hashing compare ids
 * without regard to case.
 */
package com.belnonex.hidrive.db.dal;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;
import com.belnonex.hidrive.core.db.dal.IGalleryImage;

import java.io.Serializable;

public class GalleryImage implements Serializable, IGalleryInfo, IGalleryImage {

    private static final long serialVersionUID = -6530881667334607067L;

    @DatabaseField(canBeNull = false, id = true, dataType = DataType.STRING, unique = true)
    protected String id;

    @DatabaseField(dataType = DataType.INTEGER)
    private int width;

    @DatabaseField(dataType = DataType.INTEGER)
    private int height;

    @DatabaseField(dataType = DataType.STRING)
    private String baseName;

    @DatabaseField(dataType = DataType.STRING)
    private String extension;

    /**
     * The foreign field stores the album's id in this row.
     */
    @DatabaseField(foreign = true)
    protected Album album;

    public GalleryImage() {
        // constructor for db
    }

    public GalleryImage(String id, int width, int height, String baseName, String extension) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.baseName = baseName;
        this.extension = extension;
    }

    public GalleryImage(String id, int width, int height, String baseName, String extension, Album album) {
        this(id, width, height, baseName, extension);
        this.album = album;
    }

    @Override
    public String getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getBaseName() {
        return baseName;
    }

    public String getExtension() {
        return extension;
    }

    @Override
    public Album getAlbum() {
        return album;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    @Override
    public long getContentLength() {
        // No size is tracked, so it is always 0.
        return 0;
    }

    @Override
    public boolean isDirectory() {
        return false;
    }

    @Override
    public long getCreationTime() {
        return 0;
    }

    @Override
    public String getFullPath() {
        // Base name "beach" and extension "jpg" give "beach.jpg".
        return getBaseName() + "." + getExtension();
    }

    @Override
    public String getName() {
        return getBaseName();
    }

    @Override
    public boolean hasSharedLink() {
        return false;
    }

    @Override
    public String getPath() {
        // Requires a set album. Album path "/pics/trip" gives "/pics/trip/beach.jpg".
        return String.format("%s/%s.%s", album.getPath(), baseName, extension);
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null.
        if (!(o instanceof GalleryImage)) {
            return false;
        }
        GalleryImage another = (GalleryImage) o;
        // Ids that differ only in case count as the same image.
        return another.getId().equalsIgnoreCase(getId());
    }

    @Override
    public int hashCode() {
        String key = getId();
        // A null id hashes to 0.
        if (key == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < key.length(); i++) {
            // Each character is upper-cased and then lower-cased, so ids that are equal ignoring
            // case, such as "AB" and "ab", get the same hash. This keeps hashCode consistent with
            // equals.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(key.charAt(i)));
        }
        return h;
    }
}

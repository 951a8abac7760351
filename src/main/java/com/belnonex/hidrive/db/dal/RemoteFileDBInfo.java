/*
 * Stores a remote file or folder as a Room row in the "favorites" table, keyed by its path, and
 * implements FileInfo so it can stand in for remote file entries. copyInfoFrom fills every
 * persisted column from any FileInfo, including a collation key for name sorting and an embedded
 * copy of the image info; copy() builds a new instance with it. Share links are held only in
 * memory and are not stored, so a reloaded row starts with none. Equality and the hash code depend
 * only on the path, and ordering places folders first, then names compared case-insensitively.
 */
package com.belnonex.hidrive.db.dal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.ImageInfo;
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity;
import com.belnonex.hidrive.core.utils.LocaleUtils;
import com.belnonex.hidrive.db.room.entity.image_info.ImageInfoDatabaseEntity;
import com.belnonex.hidrive.manager.CollationUtil;

import java.util.ArrayList;
import java.util.List;

@Entity(tableName = RemoteFileDBInfo.TABLE_NAME)
public class RemoteFileDBInfo implements FileInfo {

    public static final String TABLE_NAME = "favorites";
    private static final long serialVersionUID = -743150526642133593L;

    /**
     * The path is used as the primary key of the table.
     */
    @NonNull
    @PrimaryKey
    public String path;

    /**
     * Not persisted, and not copied by copyInfoFrom, so copies start with an empty list.
     */
    @Ignore
    private List<ShareLinkEntity> shares = new ArrayList<>();

    @ColumnInfo(name = "hidriveId")
    public String id;
    public String name;
    public boolean isDirectory;
    public long lastModified;
    public long creationTime;
    public long contentLength;
    public boolean isHidden;
    /**
     * Stored in the column "isReadOnly", the name it had before version 3.
     */
    @ColumnInfo(name = "isReadOnly")
    public boolean isReadable;
    public boolean isWritable;
    public boolean isTeamfolder;
    @NonNull
    public String mHash = "";
    @Nullable
    @Embedded(prefix = "image_")
    public ImageInfoDatabaseEntity imageInfo;
    @Nullable
    public byte[] nameCollationKey;

    @Nullable
    public String decodedName;

    public RemoteFileDBInfo() {

    }

    /**
     * Room ignores this constructor and uses the no-argument one.
     */
    @Ignore
    public RemoteFileDBInfo(String id, String path, String name, boolean isDirectory,
                            long lastModified, long creationTime, long contentLength,
                            boolean isHidden, boolean isReadOnly, String decodedName) {
        this();
        this.id = id;
        this.path = path;
        this.name = name;
        this.isDirectory = isDirectory;
        this.lastModified = lastModified;
        this.creationTime = creationTime;
        this.contentLength = contentLength;
        this.isHidden = isHidden;
        // The read-only argument is stored inverted in isReadable. isWritable, isTeamfolder and
        // mHash keep their defaults.
        this.isReadable = !isReadOnly;
        this.decodedName = decodedName;
    }

    @Override
    public FileInfo copy() {
        RemoteFileDBInfo copy = new RemoteFileDBInfo();
        copy.copyInfoFrom(this);
        return copy;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isDirectory() {
        return isDirectory;
    }

    @Override
    public ArrayList<FileInfo> getChilds() {
        // Favourite rows carry no children; callers get null, not an empty list.
        return null;
    }

    @Override
    public long getLastModified() {
        return lastModified;
    }

    @Override
    public long getCreationTime() {
        return creationTime;
    }

    @Override
    public long getContentLength() {
        return contentLength;
    }

    @Override
    public boolean isHidden() {
        return isHidden;
    }

    /**
     * Derived from isReadable, so it has no column of its own.
     */
    public boolean isReadOnly() {
        return !isReadable;
    }

    @Override
    public boolean isReadable() {
        return isReadable;
    }

    @Override
    public boolean isWritable() {
        return isWritable;
    }

    @Override
    public boolean isTeamfolder() {
        return isTeamfolder;
    }

    @Override
    public String getMHash() {
        return mHash;
    }

    @Override
    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    @Override
    public boolean hasImageInfo() {
        return imageInfo != null;
    }

    public void copyInfoFrom(FileInfo info) {
        this.id = info.getId();
        this.path = info.getPath();
        this.name = info.getName();
        this.isDirectory = info.isDirectory();
        this.lastModified = info.getLastModified();
        this.creationTime = info.getCreationTime();
        this.contentLength = info.getContentLength();
        this.isHidden = info.isHidden();
        this.isReadable = info.isReadable();
        this.isWritable = info.isWritable();
        this.isTeamfolder = info.isTeamfolder();
        this.mHash = info.getMHash() != null ? info.getMHash() : "";
        // Wraps the image info in a database entity, so it can be stored in the embedded columns.
        this.imageInfo = info.getImageInfo() != null ? new ImageInfoDatabaseEntity(info.getImageInfo()) : null;
        // The favourites list sorts by this key (FavoriteFilesQueryBuilder), as the remote file
        // rows are sorted by theirs.
        this.nameCollationKey = CollationUtil.getCollationKey(info.getName()).toByteArray();
        // The decoded name is only overwritten when the source has one; otherwise any existing
        // value is kept.
        if (info.hasDecodedName()) {
            decodedName = info.getDecodedName();
        }
    }

    @Override
    public int compareTo(@NonNull FileInfo another) {
        // Folders come before files whatever their names.
        if (isDirectory && !another.isDirectory()) {
            return -1;
        } else if (!isDirectory && another.isDirectory()) {
            return 1;
        }
        // Names are lower-cased in the default locale before comparing, so "Beta" and "beta"
        // compare equal.
        return getName().toLowerCase(LocaleUtils.getDefault()).compareTo(another.getName().toLowerCase(LocaleUtils.getDefault()));
    }

    @Override
    public String getFullPath() {
        return getPath();
    }

    @Override
    public boolean isEqual(FileInfo fileInfo) {
        // Two entries are equal when their paths match. An entry with a null path never equals
        // anything, not even itself.
        return path != null && fileInfo != null && path.equals(fileInfo.getPath());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof FileInfo) {
            return isEqual((FileInfo) o);
        }
        // For objects that are not FileInfo, the inherited identity check applies.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        int hash = 7;
        // Only the path feeds the hash, matching equals: 7 * 31 plus the path's hash, or 217 for a
        // null path.
        hash = 31 * hash + (path == null ? 0 : path.hashCode());
        return hash;
    }

    @Override
    public List<ShareLinkEntity> getShares() {
        // Returns a copy, so callers cannot change the stored list.
        return new ArrayList<>(shares);
    }

    @Override
    public boolean hasSharedLink() {
        return getFirstValidShareLinkOrShareDir() != null;
    }

    @Override
    public int getMembersCount() {
        return 0;
    }

    public ShareLinkEntity getFirstValidShareLinkOrShareDir() {
        for (ShareLinkEntity shareLinkEntity : shares) {
            // The first valid link in insertion order wins; invalid ones are skipped.
            if (shareLinkEntity.isSharelinkValid()) {
                return shareLinkEntity;
            }
        }
        return null;
    }

    @Override
    public String getShareLinkId() {
        ShareLinkEntity shareLink = getFirstValidShareLinkOrShareDir();
        return shareLink != null ? shareLink.getId() : null;
    }

    @Override
    public int getChildsCount(boolean foldersOnly) {
        return 0;
    }

    @Override
    public String getDecodedName() {
        // Falls back to the raw name when no decoded name is set.
        return decodedName != null ? decodedName : name;
    }

    @Override
    public boolean hasDecodedName() {
        return decodedName != null;
    }

    @Override
    public void addSharelink(ShareLinkEntity shareLinkEntity) {
        shares.add(shareLinkEntity);
    }

    @Override
    public void deleteSharelinkById(String shareLinkId) {
        // Removes only the first link with a matching id, then stops.
        for (int i = 0; i < shares.size(); i++) {
            if (shareLinkId.equals(shares.get(i).getId())) {
                shares.remove(i);
                break;
            }
        }
    }
}

/*
 * Defines the contract for a file or folder entry, combining its paths, permissions, share links
 * and children with the ordering, serialization and gallery info brought in by the extended
 * interfaces.
 */
package com.belnonex.hidrive.core.api.dal;

import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;

import java.io.Serializable;
import java.util.List;

public interface FileInfo extends Comparable<FileInfo>, Serializable, IGalleryInfo {
    String getId();
    String getFullPath();
    String getPath();
    String getDecodedName();
    ImageInfo getImageInfo();
    boolean hasImageInfo();
    boolean hasDecodedName();
    boolean hasSharedLink();
    String getShareLinkId();
    List<ShareLinkEntity> getShares();
    int getMembersCount();
    boolean isHidden();
    boolean isTeamfolder();
    boolean isWritable();
    boolean isReadable();
    long getLastModified();
    List<FileInfo> getChilds();
    int getChildsCount(boolean includeHidden);
    /**
     * A separate comparison method, distinct from both Object.equals and the Comparable ordering.
     */
    boolean isEqual(FileInfo fileInfo);
    String getMHash();

    /**
     * Share links can be added and removed by id, so implementations must keep mutable share
     * state.
     */
    void addSharelink(ShareLinkEntity sharelink);
    void deleteSharelinkById(String id);

    FileInfo copy();
}

/*
 * Treats two FileInfo items as the same when both are non-null and their full paths are equal. A
 * null on either side is never equal, even when both are null.
 */
package com.belnonex.hidrive.core.views.filemanager.item_equality;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemEquality;
import com.belnonex.hidrive.core.api.dal.FileInfo;

public class FileInfoFullPathItemEquality implements ItemEquality<FileInfo> {
    @Override
    public boolean isEqual(FileInfo item, FileInfo other) {
        return item != null && other != null && item.getFullPath().equals(other.getFullPath());
    }
}

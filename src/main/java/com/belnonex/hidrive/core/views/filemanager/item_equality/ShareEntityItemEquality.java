/*
 * Treats two share links as the same when the files they point to have equal full paths. Both
 * arguments, their files and the first path must be non-null, since they are dereferenced
 * directly.
 */
package com.belnonex.hidrive.core.views.filemanager.item_equality;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemEquality;
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity;

public class ShareEntityItemEquality implements ItemEquality<ShareLinkEntity> {

    @Override
    public boolean isEqual(ShareLinkEntity item, ShareLinkEntity other) {
        return item.getFile().getFullPath().equals(other.getFile().getFullPath());
    }
}

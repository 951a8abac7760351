/*
 * Share-link filter for share link entities that keeps every entry; filter hands back the very
 * list it was given, so the caller and the result share one list.
 */
package com.belnonex.hidrive.core.manager.sharelink;

import com.belnonex.hidrive.core.api.dal.ShareLinkEntity;
import com.belnonex.hidrive.core.manager.interfaces.sharelink.ShareLinkFilter;

import java.util.List;

public class ShareEntityLinkFilter implements ShareLinkFilter<ShareLinkEntity> {
    @Override
    public List<ShareLinkEntity> filter(List<ShareLinkEntity> originalList) {
        return originalList;
    }
}

/*
 * Share-link filter for file lists that filters nothing: the list passed in comes back as the same
 * object, unchanged.
 */
package com.belnonex.hidrive.core.manager.sharelink;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.manager.interfaces.sharelink.ShareLinkFilter;

import java.util.List;

public class EmptyShareLinkFilter implements ShareLinkFilter<FileInfo> {
    @Override
    public List<FileInfo> filter(List<FileInfo> allFiles) {
        return allFiles;
    }
}

/*
 * Callbacks a share-link editing view uses to request closing or report an updated file.
 */
package com.belnonex.hidrive.views.share_edit;

import com.belnonex.hidrive.core.api.dal.FileInfo;

public interface EditShareLinkViewListener {
    void onViewShouldBeClosed();
    void onShareLinkUpdated(FileInfo file);
}

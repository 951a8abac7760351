/*
 * Callbacks that a favorite files view sends to the component hosting it: navigating back, opening
 * a clicked file together with its display parameters, and reporting changed content. Requests to
 * show the upload screen arrive through the inherited ShowUploadScreenHandler.
 */
package com.belnonex.hidrive.views.entity_view.screen.favorite;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.views.upload.ShowUploadScreenHandler;

public interface FavoriteFilesViewContainer extends ShowUploadScreenHandler {
    void onFavoritesFileViewNavigateBack();
    void onFavoriteFileClicked(final FileInfo item, EntityViewDisplayParams entityViewDisplayParams);
    void onFavoritesFileViewContentChanged(final EntityViewDisplayBundle entityViewDisplayBundle);
}

/*
 * Callback contract through which a search-results file view reports to its host: item taps with
 * their display parameters, entering select mode, requests for file details, content changes, back
 * navigation and loading state.
 */
package com.belnonex.hidrive.views.entity_view.screen.search;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.utils.file_view_display_params.EntityViewDisplayParams;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;

public interface SearchFilesViewContainer {

    void onSearchFileViewClicked(FileInfo item, EntityViewDisplayParams displayParams);

    void onApplySelectMode();

    void onFileDetailInfoClicked(FileInfo fileInfo);

    void onSearchFilesViewContentChanged(EntityViewDisplayBundle displayBundle);

    void onSearchFilesViewNavigateBack();

    void onStartLoading();

    void onStopLoading();
}

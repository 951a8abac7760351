/*
 * Operations the picture viewer screen needs from its presenter: paging through the file list by
 * index, reporting selected pages with their swipe direction, loading files from a source provider
 * in a sort order, and reporting favorites, rotation and deletion state.
 */
package com.belnonex.hidrive.mvp.pictureviewer;

import androidx.documentfile.provider.DocumentFile;

import com.belnonex.hidrive.activity.pictureviewer.SwipeDirection;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;
import com.belnonex.hidrive.core.utils.file_view_display_params.SortType;

interface IPicturePreviewPresenter {

    int getFilesForPreviewCount();

    IGalleryInfo getFileForScreen(int index);

    void pageSelected(int index, SwipeDirection swipeDirection);

    boolean isAllInFavorites();

    boolean isOneOrSomeFilesRotated();

    boolean isOneOrSomeFilesDeleted();

    void onSystemDownloadFolderSelected(DocumentFile DLFolder);

    void populateFilesList(IPictureViewerSourceProvider sourceProvider, SortType sortType);
}

package com.belnonex.hidrive.mvp.pictureviewer;

import com.belnonex.hidrive.activity.pictureviewer.loadablepreview.LoadablePicturePreview;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.interfaces.IGalleryInfo;

import java.util.List;

/**
 * View contract for the picture viewer, driven by the presenters.
 */
public interface IPicturePreviewScreen {
    /**
     * Display progress indicator for long running operations
     */
    void showProgressBar();

    /**
     * Hide progress indicator
     */
    void hideProgressBar();

    /**
     * Display the list of pictures starting at the given index
     */
    void populateStartImage(int index, List<IGalleryInfo> files);
    /**
     * Displays the title
     */
    void setTitle(String title);

    /**
     *
     * @return current IGalleryInfo file
     */
    IGalleryInfo getCurrentFile();
    /**
     *
     * @return index of current IGalleryInfo file
     */
    int getCurrentFileIndex();
    /**
     * Display general error or success message
     */
    void showMessage(String error);
    /**
     * Close current view
     */
    void closeScreen();
    /**
     * Set state of EXIF panel to collapsed
     */
    void lockExifInfoPanel();

    void onDataSetChanged();

    LoadablePicturePreview findViewAtPosition(int i);

    /**
     * A blocking progress dialog, separate from the progress bar above.
     */
    void showProgressDialog();

    void hideProgressDialog();

    void showProgressDialog(int message);

    /**
     * Called after a successful rotation with the rotated file.
     */
    void onImageDidRotate(IGalleryInfo currentFile);

    void setCurrentFileEncryptionState(boolean isEncrypted);

    /**
     * freshShareLink is true when the link was just created by this screen, and false for a link
     * that already existed.
     */
    void showShareDialog(FileInfo fileInfo, boolean freshShareLink);
}

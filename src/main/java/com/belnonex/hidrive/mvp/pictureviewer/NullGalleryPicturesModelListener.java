/*
 * Ignores failures. The model uses it whenever no listener is attached.
 */
package com.belnonex.hidrive.mvp.pictureviewer;

public class NullGalleryPicturesModelListener implements GalleryPicturesModel.Listener {

    public static final NullGalleryPicturesModelListener INSTANCE = new NullGalleryPicturesModelListener();

    @Override
    public void onDownloadImagesToDirectoryFail() {

    }
}

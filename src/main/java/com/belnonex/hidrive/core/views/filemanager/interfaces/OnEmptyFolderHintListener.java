/*
 * Notified when the empty-folder hint shows or hides, and when its upload button is clicked, with
 * the clicked view.
 */
package com.belnonex.hidrive.core.views.filemanager.interfaces;

import android.view.View;

public interface OnEmptyFolderHintListener {
    void onHintVisibilityChanged(boolean isHintVisible);

    void onUploadButtonClicked(View view);
}

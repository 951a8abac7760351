/*
 * Select-mode controller for the contextual action bar in a share context. It builds the bar's
 * configuration from the selected files and the total file count, and it routes toolbar clicks. A
 * DOWNLOAD click first requests write-storage permission; the permission result then calls the
 * inherited download-allowed or download-denied handler. Every other item falls through to the
 * base controller.
 */
package com.belnonex.hidrive.activity.selectmode.controllers;

import android.Manifest;

import com.google.inject.Inject;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.bll.clipboard.ClipboardProcessingPredicate;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.dexter.BasePermissionListener;
import com.belnonex.hidrive.core.dexter.PermissionsController;
import com.belnonex.hidrive.core.views.contextbar.ToolbarItemClickListener;
import com.belnonex.hidrive.core.views.contextbar.strategy.configuration.ICABConfigurationStrategy;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.dialogs.stylized.tracking.DeleteFilesEventTracker;
import com.belnonex.hidrive.tracking.deletion_chooser.DeletionChooserEventTracker;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.CABConfigurationStrategy;

import java.util.List;

public class ShareSelectModeCABController extends BaseCABController {
    /**
     * Set by field injection, so it stays null until an injector has run on this object;
     * getCABConfiguration passes it into the share strategy.
     */
    @Inject
    private ClipboardProcessingPredicate clipboardProcessingPredicate;

    public ShareSelectModeCABController(final BaseSpyableActivity activity) {
        super(activity);
    }

    public ShareSelectModeCABController(BaseSpyableActivity activity, DeleteFilesEventTracker deleteFilesEventTracker, DeletionChooserEventTracker deletionChooserEventTracker) {
        super(activity, deleteFilesEventTracker, deletionChooserEventTracker);
    }

    @Override
    public ICABConfigurationStrategy getCABConfiguration(final List<FileInfo> selectedList, int totalFilesCount) {
        return CABConfigurationStrategy.createSelectModeShareStrategy(selectedList, totalFilesCount,
                clipboardProcessingPredicate);
    }

    @Override
    public boolean onToolbarItemClick(final ToolbarItem toolbarItem) {
        // A new handler is created on each click. The || short-circuits, so the base class only
        // sees items the share handler returned false for, meaning anything other than DOWNLOAD.
        final ToolbarItemClickListener listener = new ShareSelectModeToolbarClickHandler();
        return listener.onToolbarItemClick(toolbarItem) || super.onToolbarItemClick(toolbarItem);
    }

    private void onDownloadBtnClicked() {
        final DownloadPermissionListener listener = new DownloadPermissionListener();
        // The outcome arrives later through DownloadPermissionListener, not as a return value, so
        // nothing follows this call.
        PermissionsController.checkPermissionWithListener(activity, listener, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private class ShareSelectModeToolbarClickHandler implements ToolbarItemClickListener {
        @Override
        public boolean onToolbarItemClick(final ToolbarItem toolbarItem) {
            switch (toolbarItem.getType()) {
                case DOWNLOAD:
                    onDownloadBtnClicked();
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * An inner class so it can call the enclosing controller's download handlers: granted leads to
     * the allowed path and denied leads to the denied path.
     */
    private class DownloadPermissionListener extends BasePermissionListener {
        @Override
        public void onPermissionGranted(final PermissionGrantedResponse response) {
            onDownloadSelectedFilesAllowed();
        }

        @Override
        public void onPermissionDenied(final PermissionDeniedResponse response) {
            onDownloadSelectedFilesDenied();
        }
    }
}

/*
 * Starts an upload from an activity. When the network is reported available, it asks for write
 * access to external storage and, once that is granted, launches the internal-browser upload
 * intent for a result. When offline, it shows an offline message instead. A denied permission
 * shows a longer message with a button that opens the settings.
 */
package com.belnonex.hidrive.upload.action_handler;

import android.Manifest;
import android.content.Intent;

import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.core.dexter.BasePermissionListener;
import com.belnonex.hidrive.core.dexter.PermissionsController;
import com.belnonex.hidrive.core.intent.OpenSettingsAction;
import com.belnonex.hidrive.core.manager.FileProcessingManager;
import com.belnonex.hidrive.core.message.Duration;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.message.MessageBuilderWrapper;

public class UploadActionHandler {
    /**
     * Used only for the permission-denied message, so that it stays on screen longer than the
     * offline message.
     */
    private final Duration importantMessageDuration = new Duration.Seconds(5);
    private final MessageBuilderWrapper messageBuilderWrapper;
    private final Availability networkAvailability;

    public UploadActionHandler(final MessageBuilderWrapper messageBuilderWrapper, final Availability networkAvailability) {
        this.messageBuilderWrapper = messageBuilderWrapper;
        this.networkAvailability = networkAvailability;
    }

    /**
     * Nothing is started while offline, so no permission prompt appears without a network. The
     * intent is built only on the online path.
     */
    public void handle(final BaseSpyableActivity activity) {
        if (networkAvailability.available()) {
            checkPermissionsAndStartUploading(activity, FileProcessingManager.getIntentForUploadWithInternalBrowser());
        } else {
            messageBuilderWrapper.showMessage(activity, R.string.offline_mode_msg_online_operation_offline);
        }
    }

    /**
     * Only forwards to the dialog method; no check of its own is done here.
     */
    private void checkPermissionsAndStartUploading(final BaseSpyableActivity activity, final Intent intent) {
        showUploadContentProvidersDialog(activity, intent);
    }

    private void showUploadContentProvidersDialog(final BaseSpyableActivity activity, final Intent intent) {
        // The grant and deny callbacks run after the asynchronous permission check. Each one calls
        // super first and only then acts on the captured activity and intent.
        PermissionsController.checkPermissionWithListener(activity, new BasePermissionListener() {
            @Override
            public void onPermissionGranted(final PermissionGrantedResponse response) {
                super.onPermissionGranted(response);
                // The activity's onActivityResult must match request code 2000 to receive the
                // picked files.
                activity.startActivityForResult(intent, 2000);
            }

            @Override
            public void onPermissionDenied(final PermissionDeniedResponse response) {
                super.onPermissionDenied(response);
                // The settings action lets the user grant the storage permission by hand and then
                // retry the upload.
                messageBuilderWrapper.showMessage(activity, R.string.need_storage_permissions_uploading,
                        importantMessageDuration, R.string.settings, new OpenSettingsAction(activity));
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}

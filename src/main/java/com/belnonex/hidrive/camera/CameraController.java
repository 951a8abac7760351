/*
 * Starts the system camera so that it writes a photo into the app's cache folder through a
 * FileProvider URI, and later returns that URI once. A capture needs network availability and both
 * storage and camera permissions. Building the camera intent stores a timestamp-based file name in
 * capturedImageName, and getTakenPhotoUri rebuilds the same URI from it and clears it. Callers
 * therefore call takePhotoFromCamera first and getTakenPhotoUri after the camera activity returns.
 */
package com.belnonex.hidrive.camera;

import android.Manifest;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.core.dexter.MultiPermissionsListener;
import com.belnonex.hidrive.core.dexter.PermissionsController;
import com.belnonex.hidrive.core.intent.OpenSettingsAction;
import com.belnonex.hidrive.core.message.Duration;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.system.SystemVersion;
import com.belnonex.hidrive.core.utils.DateUtils;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.message.MessageBuilderWrapper;
import com.belnonex.hidrive.provider.HidrivePathProvider;

import java.io.File;

public class CameraController {

    private static final String JPG_EXTENSION = ".jpg";

    private final MessageBuilderWrapper messageBuilderWrapper;
    private final Availability networkAvailability;
    private final HidrivePathProvider pathProvider;
    /**
     * Base file name, without extension, of the pending capture. It is set when the intent is
     * built and cleared by the first getTakenPhotoUri call.
     */
    private Optional<String> capturedImageName = Optional.absent();

    public CameraController(MessageBuilderWrapper messageBuilderWrapper, Availability networkAvailability, HidrivePathProvider pathProvider) {
        this.messageBuilderWrapper = messageBuilderWrapper;
        this.networkAvailability = networkAvailability;
        this.pathProvider = pathProvider;
    }

    public void takePhotoFromCamera(BaseSpyableActivity activity) {
        // When offline, only a message is shown, and neither permissions nor the camera are
        // requested.
        if (networkAvailability.available()) {
            // The activity's result handling must match this request code to recognise the camera
            // result.
            takePhotoFromCamera(activity, 2002);
        } else {
            messageBuilderWrapper.showMessage(activity, R.string.offline_mode_msg_online_operation_offline);
        }
    }

    /**
     * One-shot: a second call without a new capture returns absent, because the stored name is
     * cleared on the first call.
     */
    public Optional<Uri> getTakenPhotoUri() {
        Optional<Uri> uri;

        if (capturedImageName.isPresent()) {
            uri = Optional.of(getCaptureImageUri(capturedImageName.get()));
            capturedImageName = Optional.absent();
        } else {
            uri = Optional.absent();
        }

        return uri;
    }

    private void takePhotoFromCamera(final BaseSpyableActivity activity, final int requestCode) {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // A denial message stays on screen for five seconds and offers an action that opens
        // settings.
        final Duration importantMessageDuration = new Duration.Seconds(5);
        PermissionsController.checkPermissionsWithListener(activity, new MultiPermissionsListener() {
            @Override
            public void onPermissionGranted() {
                // The intent, and so the file name, is created only after both permissions are
                // granted.
                activity.startActivityForResult(createCameraIntent(), requestCode);
            }

            @Override
            public void onPermissionDeny() {
                messageBuilderWrapper.showMessage(activity, R.string.need_camera_permissions_encryption, importantMessageDuration, R.string.settings, new OpenSettingsAction(activity));
            }
        }, permissions);
    }

    private Intent createCameraIntent() {
        // Storing the name before building the URI lets getTakenPhotoUri rebuild the identical URI
        // later.
        capturedImageName = Optional.of(DateUtils.getStringFromCurrentDate());
        Uri photoUri = getCaptureImageUri(capturedImageName.get());
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // On Lollipop only, read and write grants are added and the URI is put in ClipData, so the
        // grant covers the output URI the camera app writes to.
        if (SystemVersion.equalToLollipop()) {
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            cameraIntent.setClipData(ClipData.newRawUri("", photoUri));
        }
        return cameraIntent;
    }

    /**
     * Resolves cache folder plus name plus ".jpg" into a content URI under the app's FileProvider
     * authority. The file itself does not have to exist yet.
     */
    private Uri getCaptureImageUri(final String fileName) {
        Context context = AppContextWrapper.create().getContext();
        File folder = new File(pathProvider.getCacheFolderPath());
        @SuppressWarnings("ConstantConditions") File captureImageFile = new File(folder, fileName + JPG_EXTENSION);
        return FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), captureImageFile);
    }
}

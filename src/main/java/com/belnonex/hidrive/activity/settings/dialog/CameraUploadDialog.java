/*
 * Builds and shows a single-choice dialog for how camera uploads may use the network. The
 * constructor creates the dialog and its adapter at once, so the click listener can be set and the
 * dialog shown right after construction. Both of those calls only forward to the wrapped dialog.
 */
package com.belnonex.hidrive.activity.settings.dialog;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.dialogs.stylized.sort.RadioDialog;
import com.belnonex.hidrive.core.dialogs.stylized.sort.RadioItemClickListener;

import java.util.Arrays;
import java.util.List;

public class CameraUploadDialog {

    private RadioDialog<CameraUploadType, CameraUploadDialogItem<CameraUploadType>> cameraUploadDialog;

    private Context context;

    private CameraUploadType type;

    public CameraUploadDialog(@NonNull Context context, @NonNull CameraUploadType type) {
        this.context = context;
        this.type = type;
        // This must run last, after context and type are set, because building the adapter reads
        // both.
        configureDialog();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void configureDialog() {
        cameraUploadDialog = new RadioDialog<>(context);
        cameraUploadDialog.setDialogTitle(R.string.settings_upload_with_title);
        // The current type is passed so the adapter can mark its row as checked when the dialog
        // opens.
        CameraUploadDialogAdapter cameraUploadDialogAdapter = new CameraUploadDialogAdapter<>(context, createListItems(), type);
        cameraUploadDialog.setSortAdapter(cameraUploadDialogAdapter);
    }

    /**
     * The row order is fixed, with Wi-Fi only first and Wi-Fi and mobile second. Arrays.asList
     * returns a fixed-size list.
     */
    private List<CameraUploadDialogItem<CameraUploadType>> createListItems() {
        Resources resources = context.getResources();
        CameraUploadDialogItem wifiItemDialog = new CameraUploadDialogItem<>(CameraUploadType.WIFI,
                resources.getString(R.string.camera_upload_wifi_only_option));
        CameraUploadDialogItem wifiAndMobileItemDialog = new CameraUploadDialogItem<>(CameraUploadType.WIFI_AND_MOBILE,
                resources.getString(R.string.camera_upload_wifi_and_mobile_option));
        return Arrays.asList(wifiItemDialog, wifiAndMobileItemDialog);

    }

    public void setItemClickListener(@NonNull RadioItemClickListener cellNetItemClick) {
        cameraUploadDialog.setItemClickListener(cellNetItemClick);
    }

    public void show() {
        cameraUploadDialog.show();
    }
}

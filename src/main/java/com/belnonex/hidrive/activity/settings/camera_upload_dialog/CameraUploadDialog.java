/*
 * Builds a radio-choice dialog for the camera-upload network setting, offering Wi-Fi only or Wi-Fi
 * and mobile data, with the given type shown as checked. The constructor configures the dialog
 * immediately, so setItemClickListener and show can be called right after construction. Item
 * selection is not handled here: the caller supplies the click listener, and this class only wires
 * the adapter, title and choices.
 */
package com.belnonex.hidrive.activity.settings.camera_upload_dialog;

import android.content.Context;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.dialogs.stylized.sort.RadioDialog;
import com.belnonex.hidrive.core.dialogs.stylized.sort.RadioItemClickListener;

import java.util.Arrays;
import java.util.List;

public class CameraUploadDialog {

    private RadioDialog<CameraUploadType, CameraUploadDialogItem<CameraUploadType>> cameraUploadDialog;
    private Context context;

    /**
     * The preselected choice, read once when the adapter is built; later changes to this field do
     * not affect the dialog.
     */
    private CameraUploadType type;

    public CameraUploadDialog(Context context, CameraUploadType type) {
        this.context = context;
        this.type = type;
        configureDialog();
    }


    private void configureDialog() {
        cameraUploadDialog = new RadioDialog<>(context);
        cameraUploadDialog.setDialogTitle(R.string.settings_upload_with_title);
        CameraUploadDialogAdapter adapter = new CameraUploadDialogAdapter(context, createListItems(), type);
        cameraUploadDialog.setSortAdapter(adapter);
    }

    /**
     * The list order fixes the row positions: WIFI is row 0 and WIFI_AND_MOBILE row 1, which is
     * what the adapter's checked position refers to.
     */
    private List<CameraUploadDialogItem<CameraUploadType>> createListItems() {
        return Arrays.asList(new CameraUploadDialogItem<>(CameraUploadType.WIFI,
                context.getResources().getString(R.string.camera_upload_wifi_only_option)),
                new CameraUploadDialogItem<>(CameraUploadType.WIFI_AND_MOBILE,
                        context.getResources().getString(R.string.camera_upload_wifi_and_mobile_option)));
    }

    public void setItemClickListener(RadioItemClickListener radioItemClickListener) {
        cameraUploadDialog.setItemClickListener(radioItemClickListener);
    }

    public void show() {
        cameraUploadDialog.show();
    }
}

/*
 * Pairs a choice value with the title displayed for it in the radio dialog; getType exposes the
 * value to the radio dialog classes.
 */
package com.belnonex.hidrive.activity.settings.camera_upload_dialog;

import com.belnonex.hidrive.core.dialogs.stylized.sort.BaseRadioItem;

public class CameraUploadDialogItem<ItemType> implements BaseRadioItem<ItemType> {

    public final ItemType uploadType;
    public final String title;

    public CameraUploadDialogItem(ItemType uploadType, String title) {
        this.uploadType = uploadType;
        this.title = title;
    }

    @Override
    public ItemType getType() {
        return uploadType;
    }
}

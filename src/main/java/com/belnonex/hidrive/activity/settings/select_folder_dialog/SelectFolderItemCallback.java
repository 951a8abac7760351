/*
 * Tells the folder adapter's diff how to match rows: two entries are the same row when their
 * folder URI strings are equal. A row is redrawn only when the entries differ under
 * AutoUploadSourceFolder.equals.
 */
package com.belnonex.hidrive.activity.settings.select_folder_dialog;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.belnonex.hidrive.auto_upload.AutoUploadSourceFolder;

public class SelectFolderItemCallback extends DiffUtil.ItemCallback<AutoUploadSourceFolder> {
    @Override
    public boolean areItemsTheSame(@NonNull AutoUploadSourceFolder oldItem, @NonNull AutoUploadSourceFolder newItem) {
        return oldItem.getFolderUri().equals(newItem.getFolderUri());
    }

    @Override
    public boolean areContentsTheSame(@NonNull AutoUploadSourceFolder oldItem, @NonNull AutoUploadSourceFolder newItem) {
        return oldItem.equals(newItem);
    }
}

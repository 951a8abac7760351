package com.belnonex.hidrive.core.views.filemanager.item_selection_availability;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemSelectionAvailability;
import com.belnonex.hidrive.core.api.dal.FileInfo;

/**
 * Only files can be selected, not folders.
 */
public class OnlyFilesItemSelectionAvailability implements ItemSelectionAvailability<FileInfo> {

    /**
     * The name the file list and its item views ask by.
     */
    public boolean available(FileInfo item) {
        return item != null && !item.isDirectory();
    }
}

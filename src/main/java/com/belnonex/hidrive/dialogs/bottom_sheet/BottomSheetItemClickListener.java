/*
 * Callback contract with one method that receives the clicked BottomSheetItem.
 */
package com.belnonex.hidrive.dialogs.bottom_sheet;

import com.belnonex.hidrive.dialogs.bottom_sheet.item.BottomSheetItem;

public interface BottomSheetItemClickListener {
    void onItemClick(BottomSheetItem item);
}

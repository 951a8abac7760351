/*
 * Marks a section entry in a bottom sheet list by always reporting the SECTION type.
 */
package com.belnonex.hidrive.dialogs.bottom_sheet.item;

public class BottomSheetSection implements IBottomSheetItem {

    @Override
    public SheetItemType getType() {
        return SheetItemType.SECTION;
    }

}

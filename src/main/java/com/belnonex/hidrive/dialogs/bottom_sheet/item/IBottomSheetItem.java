/*
 * Lets bottom sheet entries be told apart by the SheetItemType each one reports.
 */
package com.belnonex.hidrive.dialogs.bottom_sheet.item;

public interface IBottomSheetItem {

    SheetItemType getType();

}

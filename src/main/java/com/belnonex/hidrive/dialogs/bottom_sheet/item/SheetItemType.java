/*
 * Kinds a bottom sheet entry can report: a section or an item.
 */
package com.belnonex.hidrive.dialogs.bottom_sheet.item;

public enum SheetItemType {
    SECTION, ITEM
}

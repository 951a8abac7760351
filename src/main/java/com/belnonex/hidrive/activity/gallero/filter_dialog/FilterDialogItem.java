/*
 * Pairs a value of any type with a display title for one radio option; getType returns that value
 * so radio adapters can match items by it.
 */
package com.belnonex.hidrive.activity.gallero.filter_dialog;

import com.belnonex.hidrive.core.dialogs.stylized.sort.BaseRadioItem;

public class FilterDialogItem<ItemType> implements BaseRadioItem<ItemType> {
    public final ItemType uploadType;
    public final String title;

    public FilterDialogItem(final ItemType uploadType, final String title) {
        this.uploadType = uploadType;
        this.title = title;
    }

    @Override
    public ItemType getType() {
        return uploadType;
    }
}

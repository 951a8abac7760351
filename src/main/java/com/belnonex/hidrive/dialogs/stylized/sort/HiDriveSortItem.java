/*
 * Sort option for a radio list that pairs two string resource ids with the sort value returned
 * through BaseRadioItem's getType.
 */
package com.belnonex.hidrive.dialogs.stylized.sort;

import androidx.annotation.StringRes;

import com.belnonex.hidrive.core.dialogs.stylized.sort.BaseRadioItem;

class HiDriveSortItem<ItemType> implements BaseRadioItem<ItemType> {

    /**
     * String resource ids, stored and returned unchanged; the annotation lets lint check that
     * callers pass string ids.
     */
    @StringRes
    private final int from;

    @StringRes
    private final int to;

    private final ItemType sortType;

    HiDriveSortItem(@StringRes int from, @StringRes int to, ItemType sortType) {
        this.from = from;
        this.to = to;
        this.sortType = sortType;
    }

    @StringRes
    public int getFrom() {
        return from;
    }

    @StringRes
    public int getTo() {
        return to;
    }

    @Override
    public ItemType getType() {
        return sortType;
    }
}

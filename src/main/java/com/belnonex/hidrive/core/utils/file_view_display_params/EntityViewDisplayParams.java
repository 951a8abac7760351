/*
 * Holds a mutable layout and sort order that callers change through the setters. Because it is
 * Serializable, both values can be saved and restored together.
 */
package com.belnonex.hidrive.core.utils.file_view_display_params;

import java.io.Serializable;

/**
 * The layout and the order a file list is shown in.
 */
public class EntityViewDisplayParams implements Serializable {

    private DisplayMode displayMode;
    private SortType sortType;

    /**
     * The defaults are a LIST layout sorted by NAME_ASC.
     */
    public EntityViewDisplayParams() {
        this(DisplayMode.LIST, SortType.NAME_ASC);
    }

    /**
     * Neither argument is checked, so null is stored as given.
     */
    public EntityViewDisplayParams(DisplayMode displayMode, SortType sortType) {
        this.displayMode = displayMode;
        this.sortType = sortType;
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    public SortType getSortType() {
        return sortType;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }
}

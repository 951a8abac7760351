package com.belnonex.hidrive.core.utils.file_view_display_params;

/**
 * How a file list lays out its items.
 */
public enum DisplayMode {
    LIST,
    GRID
}

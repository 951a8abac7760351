package com.belnonex.hidrive.core.utils.file_view_display_params;

/**
 * How many columns a grid of items has in portrait and in landscape orientation.
 */
public class GridModeConfig {

    private final int portraitColumnCount;
    private final int landscapeColumnCount;

    public GridModeConfig(int portraitColumnCount, int landscapeColumnCount) {
        this.portraitColumnCount = portraitColumnCount;
        this.landscapeColumnCount = landscapeColumnCount;
    }

    public int getPortraitColumnCount() {
        return portraitColumnCount;
    }

    public int getLandscapeColumnCount() {
        return landscapeColumnCount;
    }
}

package com.belnonex.hidrive.core.utils.file_view_display_params;

/**
 * The orders a file list can be sorted in. The number is what the preferences store
 * (see PreferenceSettingsManager); findByKey maps it back, and an unknown number gives NAME_ASC.
 */
public enum SortType {
    NAME_ASC(0),
    NAME_DESC(1),
    DATE_ASC(2),
    DATE_DESC(3),
    SIZE_ASC(4),
    SIZE_DESC(5),
    TYPE(6);

    private final int number;

    SortType(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public static SortType findByKey(int number) {
        for (SortType sortType : values()) {
            if (sortType.number == number) {
                return sortType;
            }
        }
        return NAME_ASC;
    }
}

/*
 * Builds a title by formatting a string resource with the file count.
 */
package com.belnonex.hidrive.activity.clipboard;

import android.content.Context;

import androidx.annotation.StringRes;

public class MultipleFilesSelectedTitleFactory implements TitleFactory {

    @StringRes
    private final int titleResId;
    private final int filesCount;

    public MultipleFilesSelectedTitleFactory(@StringRes int titleResId, int filesCount) {
        this.titleResId = titleResId;
        this.filesCount = filesCount;
    }

    @Override
    public String create(Context context) {
        // The resource needs one integer format specifier. For example, a "%d files" string with a
        // count of 3 gives "3 files".
        return String.format(context.getString(titleResId), filesCount);
    }
}

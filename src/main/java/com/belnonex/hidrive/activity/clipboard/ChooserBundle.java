/*
 * Serializable holder for what a chooser title needs: the file count, two string resource ids and
 * the first file, if there is one.
 */
package com.belnonex.hidrive.activity.clipboard;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.optional.Optional;

import java.io.Serializable;

class ChooserBundle implements Serializable {
    final int filesCount;
    final int singleTitle;
    final int multipleTitle;
    final Optional<FileInfo> firstFile;

    ChooserBundle(@Nullable FileInfo firstFile, int filesCount,
                  @StringRes int singleTitle,
                  @StringRes int multipleTitle) {
        // A null first file becomes an absent Optional, so readers check for presence instead of
        // for null.
        this.firstFile = Optional.fromNullable(firstFile);
        this.singleTitle = singleTitle;
        this.multipleTitle = multipleTitle;
        this.filesCount = filesCount;
    }
}

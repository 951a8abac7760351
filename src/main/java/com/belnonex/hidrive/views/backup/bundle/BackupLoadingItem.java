/*
 * Immutable value for what a backup loading item displays: a title string resource, a summary
 * text, a progress value, and processed versus total file counts.
 */
package com.belnonex.hidrive.views.backup.bundle;

import androidx.annotation.StringRes;

public class BackupLoadingItem {

    public final int title;
    public final String summary;
    public final int progress;
    public final int proceedFileCount;
    public final int totalFilesCount;

    public BackupLoadingItem(
            @StringRes int title,
            String summary,
            int progress,
            int proceedFileCount,
            int totalFilesCount
    ) {
        this.title = title;
        this.summary = summary;
        this.progress = progress;
        this.proceedFileCount = proceedFileCount;
        this.totalFilesCount = totalFilesCount;
    }
}

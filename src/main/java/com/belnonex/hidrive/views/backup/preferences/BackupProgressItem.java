/*
 * Builds one backup progress row by inflating a single layout into a LinearLayout and filling its
 * title, summary, progress bar and percentage text. The two static factories choose between a row
 * with a fixed progress value and an indeterminate row that shows only a title. The constructors
 * are private, so rows are made only through these factories.
 */
package com.belnonex.hidrive.views.backup.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnonex.hidrive.R;

/**
 * The view has no constructor taking just a Context or a Context and attribute set, so it is only
 * created from code through the factories.
 */
@SuppressLint("ViewConstructor")
public class BackupProgressItem extends LinearLayout {

    static public BackupProgressItem createForDeterminedProgress(
            Context context, String title,  String summary, int progress
    ) {
        return new BackupProgressItem(context, title, summary, progress);
    }

    static public BackupProgressItem createForIndeterminedProgress(Context context, String title  ) {
        return new BackupProgressItem(context, title);
    }

    /**
     * Progress appears twice, on the bar and as text. For example, 42 becomes "42%" because %% in
     * the format writes a literal percent sign.
     */
    private BackupProgressItem(Context context, String title, String summary, int progress) {
        super(context);
        inflate(context, R.layout.view_backup_progress_item, this);
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        ((TextView) findViewById(R.id.tvSummary)).setText(summary);
        ((ProgressBar) findViewById(R.id.pbLoadingProgress)).setIndeterminate(false);
        ((ProgressBar) findViewById(R.id.pbLoadingProgress)).setProgress(progress);
        ((TextView) findViewById(R.id.tvCurrentProgress)).setText(String.format("%d%%", progress));
    }

    /**
     * Only the title is set here; the summary and percentage views keep whatever the layout
     * defines.
     */
    private BackupProgressItem(Context context, String title) {
        super(context);
        inflate(context, R.layout.view_backup_progress_item, this);
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        ((ProgressBar) findViewById(R.id.pbLoadingProgress)).setIndeterminate(true);
    }
}

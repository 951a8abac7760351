/*
 * Base for compound views that inflate a subclass-chosen layout into themselves and expose an info
 * text and a progress bar. Subclasses reach the text through getInfoTextView, while setProgress is
 * public.
 */
package com.belnonex.hidrive.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnonex.hidrive.R;

/**
 * A view with an info text and a progress bar, inflated from the given layout.
 */
public abstract class AbstractProgressInfoView extends LinearLayout {
    private TextView tvInfo;
    private ProgressBar progressbar;

    public AbstractProgressInfoView(final Context context, final AttributeSet attrs, int layoutId) {
        super(context, attrs);
        // The layout is attached to this view before findView runs, so it must contain views with
        // the ids tvInfo and progressBar for both lookups to find something.
        LayoutInflater.from(context).inflate(layoutId, this);
        findView();
    }

    protected final TextView getInfoTextView() {
        return tvInfo;
    }

    private void findView() {
        tvInfo = (TextView) findViewById(R.id.tvInfo);
        progressbar = (ProgressBar) findViewById(R.id.progressBar);
    }

    public void setProgress(int progress) {
        progressbar.setProgress(progress);
    }
}

/*
 * A Preference with a large layout that greys out its title and summary while disabled and removes
 * its click listener. It restores the saved listener when enabled again. The text views are
 * captured on each bind, and the colours are applied both at bind time and on later setEnabled
 * calls.
 */
package com.belnonex.hidrive.views.backup.preferences;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.belnonex.hidrive.R;

public class CustomBackupPreference extends Preference {
    private TextView tvTitle;
    private TextView tvSummary;
    private OnPreferenceClickListener onPreferenceClickListener;

    public CustomBackupPreference(Context context) {
        this(context, null);
    }

    public CustomBackupPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomBackupPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.view_preference_large);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // The views from the latest bind are cached so that setEnabled can restyle them without
        // waiting for another bind.
        tvTitle = (TextView) holder.findViewById(android.R.id.title);
        tvSummary = (TextView) holder.findViewById(android.R.id.summary);
        updateView();
    }

    private void updateView() {
        if (!isEnabled()) {
            tvTitle.setTextColor(getContext().getResources().getColor(R.color.light_grey));
            tvSummary.setTextColor(getContext().getResources().getColor(R.color.light_grey));

            // This goes through the overridden setter, which ignores null when storing, so the
            // saved listener survives for when the preference is enabled again.
            setOnPreferenceClickListener(null);
        } else {
            tvTitle.setTextColor(getContext().getResources().getColor(R.color.preference_item_title_text));
            tvSummary.setTextColor(getContext().getResources().getColor(R.color.preference_item_subtitle_text));
            setOnPreferenceClickListener(onPreferenceClickListener);
        }
    }

    @Override
    public void setOnPreferenceClickListener(OnPreferenceClickListener listener) {
        super.setOnPreferenceClickListener(listener);

        // keep the last non-null listener so it can be restored when enabled again
        if (listener != null)
            onPreferenceClickListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Before the first bind both views are still null. In that case only the flag changes, and
        // onBindViewHolder applies the matching colours later.
        if (tvTitle != null && tvSummary != null)
            updateView();
    }
}

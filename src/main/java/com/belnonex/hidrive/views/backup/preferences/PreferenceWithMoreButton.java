/*
 * A preference row with a trailing "more" image button whose clicks go to a settable action, which
 * receives the button view. The button's visibility is kept in a field: a value set before binding
 * is applied when onBindViewHolder finds the button, and a value set after binding changes the
 * bound button at once. The summary can be recolored by wrapping it in a color span.
 */
package com.belnonex.hidrive.views.backup.preferences;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullParamAction;

public class PreferenceWithMoreButton extends Preference {
    private ParamAction<View> onMoreButtonClickAction = new NullParamAction<>();
    private ImageView ivMoreBtn;
    private ViewGroup rootView;
    /**
     * Defaults to visible. Hidden uses INVISIBLE, so the button still keeps its space in the row.
     */
    private boolean isMoreButtonVisible = true;

    public PreferenceWithMoreButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.view_preference_large_more);
    }

    /**
     * Chains to the three-argument constructor with defStyleAttr 0, so every constructor ends up
     * setting the same layout.
     */
    public PreferenceWithMoreButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreferenceWithMoreButton(Context context) {
        this(context, null);
    }

    public void setOnMoreButtonClickAction(ParamAction<View> action) {
        this.onMoreButtonClickAction = action != null ? action : new NullParamAction<>();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ivMoreBtn = (ImageView) holder.findViewById(R.id.ivMoreBtn);
        rootView = (ViewGroup) ivMoreBtn.getRootView();
        ivMoreBtn.setVisibility(isMoreButtonVisible ? View.VISIBLE : View.INVISIBLE);
        // The action receives ivMoreBtn itself rather than the listener's argument; here both are
        // the same view.
        ivMoreBtn.setOnClickListener(v -> onMoreButtonClickAction.execute(ivMoreBtn));
    }

    /**
     * The flag is stored even when nothing is bound yet, so the next onBindViewHolder applies it.
     */
    public final void updateMoreButtonVisibility(boolean isVisible) {
        if (ivMoreBtn != null) {
            ivMoreBtn.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
        isMoreButtonVisible = isVisible;
    }

    /**
     * The color applies to the summary present at call time. The span runs from 0 to the full
     * length, so a 10-character summary is colored over 0 to 10. A later setSummary replaces it
     * with uncolored text.
     */
    public void setSummaryColor(int color) {
        Spannable text = new SpannableString(getSummary());
        text.setSpan(new ForegroundColorSpan(color), 0, text.length(), 0);
        setSummary(text);
    }
}

/*
 * A LinearLayout that inflates its title layout into itself when built and shows text that callers
 * set on a single StylizedTextView.
 */
package com.belnonex.hidrive.views.uploadstatus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.ui.stylized.StylizedTextView;

public class UploadTitleItemView extends LinearLayout {

    private StylizedTextView tvText;

    @SuppressWarnings({"UnusedDeclaration"})
    public UploadTitleItemView(Context context) {
        // Passing null attributes routes this constructor through the two-argument one, so init
        // runs either way.
        this(context, null);
    }

    public UploadTitleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout's views as children, which is why
        // findViewById on this view can find tvText next.
        inflate(getContext(), R.layout.view_upload_title_item, this);
        tvText = (StylizedTextView) findViewById(R.id.tvText);
    }

    /**
     * tvText is assigned in init, which every constructor reaches, so this call is valid once the
     * view exists.
     */
    public void setTitleText(String text) {
        tvText.setText(text);
    }
}

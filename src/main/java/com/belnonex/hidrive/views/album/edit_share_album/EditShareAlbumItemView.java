/*
 * Shows one settings row with a title, a subtitle and a radio button, and passes each user toggle
 * of the button to a caller-supplied action as the new checked state. The constructor inflates the
 * layout, finds the three child views, attaches the listener and then fills both texts from XML
 * attributes. setState lets the owner sync the button from outside without that change being
 * reported back.
 */
package com.belnonex.hidrive.views.album.edit_share_album;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.interfaces.actions.null_objects.NullParamAction;

public class EditShareAlbumItemView extends LinearLayout {

    private final TextView title;
    private final TextView subtitle;
    private final RadioButton active;
    /**
     * Starts as a null object so the listener can call it before any action is set;
     * setActiveChangeAction keeps it non-null by swapping null for a fresh null object.
     */
    private ParamAction<Boolean> activeChangeAction = new NullParamAction<>();

    private final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean state) {
            activeChangeAction.execute(state);
        }
    };

    public EditShareAlbumItemView(Context context) {
        this(context, null);
    }

    public EditShareAlbumItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditShareAlbumItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_item_edit_share_album, this);

        title = findViewById(R.id.title);
        subtitle = findViewById(R.id.subtitle);
        active = findViewById(R.id.active);
        active.setOnCheckedChangeListener(onCheckedChangeListener);

        readAttrs(attrs);
    }

    private void readAttrs(AttributeSet attrs) {
        final TypedArray styledAttrs = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.EditShareAlbumItemView, 0, 0);
        try {
            // Styleable indices: 1 is the title text, 0 is the subtitle text
            title.setText(styledAttrs.getString(1));
            subtitle.setText(styledAttrs.getString(0));
        } finally {
            // Recycled in finally so the TypedArray is released even if setting the text throws.
            styledAttrs.recycle();
        }
    }

    public void setActiveChangeAction(ParamAction<Boolean> action) {
        this.activeChangeAction = action != null ? action : new NullParamAction<Boolean>();
    }

    public void setState(boolean activeState) {
        // Detaching the listener around setChecked keeps this programmatic update from calling
        // activeChangeAction; reattaching it afterwards lets later user taps fire again.
        active.setOnCheckedChangeListener(null);
        active.setChecked(activeState);
        active.setOnCheckedChangeListener(onCheckedChangeListener);
    }
}

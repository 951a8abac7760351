/*
 * A navigation panel row showing an icon and a title, bound to a NavigationPanelItem. XML
 * attributes may set an initial icon and text; setNavigationPanelItem then restyles the whole row
 * from the item. A selected item gets its selected icon at full opacity on a highlighted
 * container. An unselected item gets a dimmed icon that swaps to the selected image while pressed,
 * over the default backgrounds. Visibility, row alpha and a stored selection flag also come from
 * the item.
 */
package com.belnonex.hidrive.views.navigationpanel;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.ui.stylized.StylizedTextView;
import com.belnonex.hidrive.core.views.navigationpanel.NavigationPanelItem;
import com.belnonex.hidrive.core.views.navigationpanel.interfaces.NavigationPanelMenuListener;
import com.belnonex.hidrive.views.NavigationItemView;

public class NavigationPanelItemView extends LinearLayout implements NavigationItemView {

    private ViewGroup container;
    /**
     * Kept separately from View's own selected state and returned by the overridden isSelected.
     */
    private boolean isSelected = false;
    /**
     * Both default backgrounds are captured from the inflated layout so unselected rows can
     * restore them.
     */
    private Drawable defaultIconBackground;
    private Drawable defaultContainerBackground;

    private ImageView ivIcon;
    private StylizedTextView tvText;
    private NavigationPanelItem item;
    private NavigationPanelMenuListener listener;

    /**
     * Reads listener and item at click time and reports the item's id.
     */
    private final View.OnClickListener iconClickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (listener != null) {
                listener.onItemSelected(item.getId());
            }
        }
    };

    public NavigationPanelItemView(final Context context) {
        this(context, null);
    }

    public NavigationPanelItemView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
        // The one-argument constructor passes null, which skips attribute reading.
        if(attrs != null) {
            readAttrs(attrs);
        }
        initListeners();
    }

    private void init() {
        // Inflation must come before the lookups, and the backgrounds are saved before any
        // restyling changes them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_navigation_panel_item, this);
        container = (ViewGroup) findViewById(R.id.container);
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        tvText = (StylizedTextView) findViewById(R.id.tvText);
        defaultContainerBackground = container.getBackground();
        defaultIconBackground = ivIcon.getBackground();
        tvText.applyTypeface("medium");
    }

    private void readAttrs(final AttributeSet attrs) {
        TypedArray a = getContext().getTheme()
                .obtainStyledAttributes(attrs, R.styleable.NavigationPanelItemView, 0, 0);
        try {
            // Index 0 is the icon resource, defaulting to 0, and index 1 is the text, by position
            // in the NavigationPanelItemView styleable.
            setIconSrc(a.getResourceId(0, 0));
            setText(a.getString(1));
        } finally {
            a.recycle();
        }
    }

    private void setIconSrc(final int imgResId) {
        ivIcon.setImageResource(imgResId);
    }

    private void setIcon(final NavigationPanelItem item) {
        if(item.isSelected()) {
            setIconSrc(item.getSelectedIconResId());
        } else {
            // StateListDrawable picks the first matching state. The empty state set matches
            // everything, so it is added after the pressed state.
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[] { android.R.attr.state_pressed },
                    getResources().getDrawable(item.getSelectedIconResId()));
            states.addState(new int[] {},
                    getResources().getDrawable(item.getIconResId()));
            ivIcon.setImageDrawable(states);
        }
    }

    public void setText(final int strResId) {
        tvText.setText(strResId);
    }

    public void setText(final String text) {
        tvText.setText(text);
    }

    private void initListeners() {
        ivIcon.setOnClickListener(iconClickListener);
    }

    @Override
    public void setNavigationPanelItem(final NavigationPanelItem item) {
        this.item = item;
        setIcon(item);
        setText(item.getTitleResId());
        // Selected: alpha 1, no icon background, and the container filled with the selected color.
        // Unselected: alpha 0.535 and the saved defaults.
        if(item.isSelected()) {
            ivIcon.setAlpha(1f);
            // Both branches pass a null listener. Once an item is bound, the icon has no click
            // listener and is neither clickable nor focusable.
            configureViewsUI(null, null,
                    getContext().getResources().getDrawable(R.color.navigation_panel_selected_color));
        } else {
            ivIcon.setAlpha(0.535f);
            configureViewsUI(null, defaultIconBackground, defaultContainerBackground);
        }
        setTextColor(item.isSelected());
        setVisibility(item.isVisible() ? VISIBLE : GONE);
        setIsSelected(item.isSelected());
        // This row alpha combines with the icon alpha set above.
        setAlpha(item.getAlpha());
    }

    private void setTextColor(final boolean isSelected) {
        if (isSelected) {
            tvText.setTextColor(getContext().getResources().getColor(R.color.selected_font_color));
        } else {
            // A ColorStateList lets the unselected text color change with view state, while the
            // selected color is fixed.
            ColorStateList colors = ContextCompat.getColorStateList(getContext(), R.color.selector_navigation_panel_item_font);
            tvText.setTextColor(colors);
        }
    }

    private void configureViewsUI(final View.OnClickListener onClickListener,
                                        final Drawable iconBackgroundDrawable,
                                        final Drawable containerDrawable) {
        ivIcon.setOnClickListener(onClickListener);
        ivIcon.setBackground(iconBackgroundDrawable);
        // setOnClickListener(null) does not clear clickability, so it is turned off explicitly
        // here.
        setIconClickable(onClickListener != null);
        container.setBackground(containerDrawable);
    }

    private void setIconClickable(final boolean isClickable) {
        ivIcon.setClickable(isClickable);
        ivIcon.setFocusable(isClickable);
    }

    public void setNavigationPanelListener(final NavigationPanelMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}

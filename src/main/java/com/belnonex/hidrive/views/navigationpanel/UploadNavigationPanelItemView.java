/*
 * Shows the uploads row of the navigation panel. Its title is swapped for a progress bar and a
 * "loaded of total" text while upload items exist. It subscribes to the upload progress service
 * while attached, and onDataChanged updates the bar and the text. setNavigationPanelItem applies
 * the selection styling, visibility, alpha and icon given by a NavigationPanelItem.
 */
package com.belnonex.hidrive.views.navigationpanel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.upload.ItemsCountBundle;
import com.belnonex.hidrive.core.upload.interfaces.IJobsBundle;
import com.belnonex.hidrive.core.upload.interfaces.JobActionListener;
import com.belnonex.hidrive.core.upload.interfaces.ProgressDisplayView;
import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.core.utils.LocaleUtils;
import com.belnonex.hidrive.core.views.navigationpanel.NavigationPanelItem;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;
import com.belnonex.hidrive.views.NavigationItemView;

import roboguice.RoboGuice;

public class UploadNavigationPanelItemView extends LinearLayout implements NavigationItemView, ProgressDisplayView {
    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;
    private ViewGroup container;
    /**
     * Captured right after inflation so that an unselected row can restore the layout's own
     * backgrounds.
     */
    private Drawable defaultIconBackground;
    private Drawable defaultContainerBackground;
    private ImageView ivIcon;
    private ProgressBar progressBar;
    private TextView spaceInfoText;
    private TextView tvTitle;

    public UploadNavigationPanelItemView(Context context) {
        this(context, null);
    }

    public UploadNavigationPanelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The editor preview skips injection and inflation, so every view field stays null in edit
        // mode.
        if (!isInEditMode()) {
            RoboGuice.getInjector(getContext()).injectMembersWithoutViews(this);
            LayoutInflater.from(getContext()).inflate(R.layout.view_uploads_navigation_panel_item, this, true);
            findViews();
            defaultContainerBackground = container.getBackground();
            defaultIconBackground = ivIcon.getBackground();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unsubscribe in onDetachedFromWindow, which runs before the superclass
        // detaches.
        filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
            @Override
            public void execute(ProgressDisplayViewService uploadService) {
                uploadService.subscribeView(UploadNavigationPanelItemView.this);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
            @Override
            public void execute(ProgressDisplayViewService uploadService) {
                uploadService.unsubscribeView(UploadNavigationPanelItemView.this);
            }
        });
        super.onDetachedFromWindow();
    }

    private void findViews() {
        progressBar = findViewById(R.id.progress_bar);
        spaceInfoText = findViewById(R.id.space_text_info);
        ivIcon = findViewById(R.id.ivIcon);
        container = findViewById(R.id.container);
        tvTitle = findViewById(R.id.stvTitleText);
    }

    @Override
    public void addJobActionListener(JobActionListener listener) {

    }

    @Override
    public void removeJobActionListener(JobActionListener listener) {

    }

    /**
     * A selected row uses one fixed color. An unselected row uses a color state list, so the text
     * color follows the view's state.
     */
    private void setTextColor(boolean isSelected) {
        if (isSelected) {
            tvTitle.setTextColor(getContext().getResources().getColor(R.color.selected_font_color));
            spaceInfoText.setTextColor(getContext().getResources().getColor(R.color.selected_font_color));
        } else {
            tvTitle.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.selector_navigation_panel_item_font));
            spaceInfoText.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.selector_navigation_panel_item_font));
        }
    }

    @Override
    public void setNavigationPanelItem(NavigationPanelItem item) {
        // A selected row shows the icon at full opacity with no icon background and the selected
        // color behind the row. An unselected row dims the icon to 0.54 and restores the default
        // backgrounds. A null click listener is always passed, so the icon never takes clicks.
        if (item.isSelected()) {
            ivIcon.setAlpha(1f);
            configureViewsUI(null, null, getContext().getResources().getDrawable(R.color.navigation_panel_selected_color));
        } else {
            ivIcon.setAlpha(0.54f);
            configureViewsUI(null, defaultIconBackground, defaultContainerBackground);
        }
        this.setVisibility(item.isVisible() ? VISIBLE : GONE);
        setIcon(item);
        setAlpha(item.getAlpha());
        setTextColor(item.isSelected());
        setSelected(item.isSelected());
    }

    private void configureViewsUI(View.OnClickListener onClickListener, Drawable iconBackground, Drawable layoutBackground) {
        ivIcon.setOnClickListener(onClickListener);
        ivIcon.setBackground(iconBackground);
        setIconClickable(onClickListener != null);
        container.setBackground(layoutBackground);
    }

    private void setIconClickable(boolean clickable) {
        ivIcon.setClickable(clickable);
        ivIcon.setFocusable(clickable);
    }

    /**
     * A selected row shows the selected icon directly. An unselected row gets a state list that
     * shows the selected icon while pressed. The pressed state must be added first because the
     * empty state set matches every state.
     */
    private void setIcon(NavigationPanelItem item) {
        if (item.isSelected()) {
            ivIcon.setImageResource(item.getSelectedIconResId());
        } else {
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(item.getSelectedIconResId()));
            drawable.addState(new int[]{}, getResources().getDrawable(item.getIconResId()));
            ivIcon.setImageDrawable(drawable);
        }
    }

    @Override
    public void onDataChanged(IJobsBundle jobs, ItemsCountBundle itemsCountBundle) {
        // A total of 0 hides the bar and status text and shows the title; any other total does the
        // reverse. Example: with 3 of 10 loaded, the bar gets max 10 and progress 3, and the text
        // is formatted with 3 and 10.
        productProgressBar(itemsCountBundle.getTotalCount() == 0 ? View.GONE : View.VISIBLE,
                itemsCountBundle.getTotalCount() == 0 ? View.VISIBLE : View.GONE);
        spaceInfoText.setText(String.format(LocaleUtils.getDefault(), getResources().getString(R.string.upload_status_loading_format_string), itemsCountBundle.getLoadedCount(), itemsCountBundle.getTotalCount()));
        progressBar.setMax(itemsCountBundle.getTotalCount());
        progressBar.setProgress(itemsCountBundle.getLoadedCount());
    }

    /**
     * The second argument is the visibility given to the title, normally the opposite of the
     * first.
     */
    private void productProgressBar(int visibility, int invisibility) {
        progressBar.setVisibility(visibility);
        spaceInfoText.setVisibility(visibility);
        tvTitle.setVisibility(invisibility);
    }

    /**
     * Per-job progress, clearing and finish events do not change this row; only onDataChanged
     * updates it.
     */
    @Override
    public void onProgressChanged(JobWrapper job) {

    }

    @Override
    public void onProgressClear() {

    }

    @Override
    public void onFinish() {

    }
}

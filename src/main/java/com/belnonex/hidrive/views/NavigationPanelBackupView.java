/*
 * Navigation panel row for backups that reflects both its NavigationPanelItem and the live state
 * of the backup SDK model. setNavigationPanelItem applies the selection styling, visibility, icon,
 * alpha and text color. A subscription held from attach to detach renders each model state on the
 * main thread. While a backup is created or restored, the text shows a percentage and a progress
 * bar appears; in every other state the plain title shows and the bar is hidden.
 */
package com.belnonex.hidrive.views;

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

import com.syvera.general.backup_sdk_model.BackupSdkModel;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.views.navigationpanel.NavigationPanelItem;

import de.belnonex.backupsdk.HDAdapter.Models.FileStatus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Locale;

import roboguice.RoboGuice;

public class NavigationPanelBackupView extends LinearLayout implements NavigationItemView {

    private TextView spaceInfoText;
    private ProgressBar progressBar;
    private ImageView ivIcon;
    private Drawable defaultContainerBackground;
    private ViewGroup container;
    private Drawable defaultIconBackground;

    /**
     * Set in onAttachedToWindow and disposed in onDetachedFromWindow, so state updates reach the
     * views only while this view is in a window.
     */
    private Disposable backupSdkSubscription;

    @Inject
    private BackupSdkModel backupSdkModel;

    public NavigationPanelBackupView(Context context) {
        this(context, null);
    }

    public NavigationPanelBackupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // In the layout editor nothing is injected or inflated, so the view stays empty.
        if (isInEditMode()) {
            return;
        }

        // Fills the injected backupSdkModel field. The child views are not injected; findViews
        // looks them up.
        RoboGuice.getInjector(getContext()).injectMembersWithoutViews(this);

        LayoutInflater.from(getContext()).inflate(R.layout.view_navigation_panel_backup, this, true);
        findViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // observeOn moves each state onto the main thread because renderState touches views.
        backupSdkSubscription = backupSdkModel.getStateFlowable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::renderState);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!backupSdkSubscription.isDisposed()) {
            backupSdkSubscription.dispose();
        }

        super.onDetachedFromWindow();
    }

    private void findViews() {
        progressBar = findViewById(R.id.progress_bar);
        spaceInfoText = findViewById(R.id.space_text_info);
        ivIcon = findViewById(R.id.iv_cloud_backup_icon);
        container = findViewById(R.id.container);

        // Both backgrounds are captured once right after inflation, before setNavigationPanelItem
        // replaces them, so the unselected case can restore the originals.
        defaultContainerBackground = container.getBackground();
        defaultIconBackground = ivIcon.getBackground();
    }

    @Override
    public void setNavigationPanelItem(NavigationPanelItem navigationPanelItem) {
        // Selected: full icon opacity, no icon background and the selected color behind the whole
        // row. Unselected: 0.54 opacity with both original backgrounds restored.
        if (navigationPanelItem.isSelected()) {
            ivIcon.setAlpha(1f);
            configureViewsUI(null, null, getContext().getResources().getDrawable(R.color.navigation_panel_selected_color));
        } else {
            ivIcon.setAlpha(0.54f);
            configureViewsUI(null, defaultIconBackground, defaultContainerBackground);
        }

        setVisibility(navigationPanelItem.isVisible() ? VISIBLE : GONE);
        setIcon(navigationPanelItem);
        setAlpha(navigationPanelItem.getAlpha());
        setTextColor(navigationPanelItem.isSelected());
    }

    private void configureViewsUI(View.OnClickListener onClickListener,
                                  Drawable touchableBackground,
                                  Drawable containerDrawable) {
        // Both callers pass a null listener, so the icon ends up neither clickable nor focusable.
        ivIcon.setOnClickListener(onClickListener);
        setViewBackground(ivIcon, touchableBackground);
        setIconClickable(onClickListener != null);
        setViewBackground(container, containerDrawable);
    }

    private void setIcon(NavigationPanelItem navigationPanelItem) {
        if (navigationPanelItem.isSelected()) {
            ivIcon.setImageResource(navigationPanelItem.getSelectedIconResId());
        } else {
            // Unselected icons show the selected artwork while pressed. The empty state set is
            // added last because a StateListDrawable uses the first state that matches, and the
            // empty set matches every state.
            StateListDrawable iconDrawable = new StateListDrawable();
            iconDrawable.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(navigationPanelItem.getSelectedIconResId()));
            iconDrawable.addState(new int[]{}, getResources().getDrawable(navigationPanelItem.getIconResId()));
            ivIcon.setImageDrawable(iconDrawable);
        }
    }

    private void setViewBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    private void setIconClickable(boolean clickable) {
        ivIcon.setClickable(clickable);
        ivIcon.setFocusable(clickable);
    }

    private void setTextColor(boolean selected) {
        if (selected) {
            // Selected rows get one fixed color; unselected rows get a color state list, so the
            // text color can follow the view's state.
            spaceInfoText.setTextColor(getContext().getResources().getColor(R.color.selected_font_color));
        } else {
            spaceInfoText.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.selector_navigation_panel_item_font));
        }
    }

    private void renderState(BackupSdkModel.State state) {
        Optional<FileStatus> fileStatus = getFileStatus(state);
        // The percentage path needs both a progress state and a file status. getFileStatus finds a
        // status only in the create and restore Processing states.
        if (BackupSdkModel.State.isProgressState(state) && fileStatus.isPresent()) {
            int percents = calculateProgressInPercent(fileStatus.get().processedBytes, fileStatus.get().overallBytes);
            // The string resource is used as a format pattern with the percent as its argument.
            // Locale.ENGLISH fixes how the number is written, whatever the device locale is.
            String text = String.format(Locale.ENGLISH, getResources().getString(R.string.navigation_panel_backup_processing_title), percents);

            spaceInfoText.setText(text);
            progressBar.setProgress(percents);
            progressBar.setVisibility(View.VISIBLE);

        } else {
            spaceInfoText.setText(R.string.navigation_panel_backup_title);
            progressBar.setVisibility(View.GONE);
        }
    }

    private Optional<FileStatus> getFileStatus(BackupSdkModel.State state) {
        if (state instanceof BackupSdkModel.State.CreateBackup.Processing) {
            return Optional.of(((BackupSdkModel.State.CreateBackup.Processing) state).getFileStatus());
        }
        if (state instanceof BackupSdkModel.State.RestoreBackup.Processing) {
            return Optional.of(((BackupSdkModel.State.RestoreBackup.Processing) state).getFileStatus());
        }
        return Optional.absent();
    }

    private int calculateProgressInPercent(long current, long max) {
        // The multiplication runs in long, so large byte counts do not overflow before the
        // division. For example, 512 of 2048 bytes gives 512*100/2048 = 25. A total of zero or
        // less yields 0 instead of dividing by zero.
        return max > 0 ? (int) (current * 100 / max) : 0;
    }
}

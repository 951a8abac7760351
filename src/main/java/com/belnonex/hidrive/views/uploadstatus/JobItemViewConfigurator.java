/*
 * Fills a JobItemView from a JobWrapper's name, progress, image and status through the single
 * public configure method. Configure first writes the fields every status shares (title, size
 * text, progress values, image, refresh icon), then switches on the status and hands off to one
 * per-status helper. Helpers run after that shared step, so where they set a field again, such as
 * size text or progress values, their value wins. The class keeps no state, and each call takes
 * everything it needs from the wrapper and context.
 */
package com.belnonex.hidrive.views.uploadstatus;

import android.content.Context;
import android.text.format.Formatter;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.upload.JobLoadingStatus;
import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;
import com.belnonex.hidrive.core.views.uploadstatus.JobItemView;

/**
 * Configures a JobItemView according to the state of a JobWrapper.
 */
public class JobItemViewConfigurator {

    /**
     * Alpha values in the 0-255 range passed to setImage; the lower one is used only while the job
     * is paused.
     */
    private static final int HALF_TRANSPARENT_ALPHA = 75;
    private static final int OPAQUE_ALPHA = 255;

    /**
     * Static utility class: the throwing constructor blocks instantiation, including through
     * reflection.
     */
    private JobItemViewConfigurator() {
        throw new AssertionError();
    }

    /**
     * The status must be non-null, because switching on a null enum throws NullPointerException.
     */
    public static final void configure(Context context, JobWrapper wrapper, JobItemView itemView) {
        itemView.setTitle(wrapper.getName());

        // A total of 0 shows only the formatted current amount. Any other total joins the current
        // amount, the localized R.string.of text and the total, separated by spaces.
        if (wrapper.getTotalProgress() == 0) {
            itemView.setSizeText(Formatter.formatFileSize(context, wrapper.getCurrentProgress()));
        } else {
            itemView.setSizeText(Formatter.formatFileSize(context, wrapper.getCurrentProgress()) +
                    " " + context.getResources().getString(R.string.of) +
                    " " + Formatter.formatFileSize(context, wrapper.getTotalProgress()));
        }

        // Baseline progress values; the in-progress and loaded helpers may replace them.
        itemView.setProgressValues(wrapper.getCurrentProgress(), wrapper.getTotalProgress(), false);

        // image and action buttons.
        prepareImage(wrapper, itemView);
        // The refresh icon shows exactly for FAILED and PAUSED.
        itemView.setRefreshIconVisibility(wrapper.getStatus() == JobLoadingStatus.FAILED
                || wrapper.getStatus() == JobLoadingStatus.PAUSED);

        switch (wrapper.getStatus()) {
            case IN_PROGRESS: {
                configureViewForInProgressStatus(wrapper, itemView, context);
                break;
            }
            case LOADED: {
                configureViewForLoadedStatus(context, itemView);
                break;
            }
            case FAILED: {
                configureViewForFailedStatus(context, itemView);
                break;
            }
            case CANCELED: {
                configureViewForCanceledStatus(context, itemView);
                break;
            }
            case PAUSED: {
                configureViewForPausedStatus(context, itemView);
                break;
            }
            // Any status other than the five cases above gets the queued layout.
            default: {
                configureViewForNoneStatus(wrapper, context, itemView);
                break;
            }
        }
    }

    /**
     * A non-null image path is passed along with the resource id; otherwise only the resource id
     * is used, and either way the image is dimmed only for PAUSED.
     */
    private static void prepareImage(JobWrapper wrapper, JobItemView itemView) {
        if (wrapper.getPathToImage() != null) {
            itemView.setImage(wrapper.getPathToImage(), wrapper.getImageResId(),
                    wrapper.getStatus() != JobLoadingStatus.PAUSED ? OPAQUE_ALPHA : HALF_TRANSPARENT_ALPHA);
        } else {
            itemView.setImage(wrapper.getImageResId(), wrapper.getStatus() != JobLoadingStatus.PAUSED ? OPAQUE_ALPHA : HALF_TRANSPARENT_ALPHA);
        }
    }

    private static void configureViewForNoneStatus(JobWrapper wrapper, Context context, JobItemView itemView) {
        itemView.setStatusIconVisibility(false);
        itemView.setStatusTextVisibility(true);
        itemView.setStatusText(context.getString(R.string.progress_display_view_item_in_queue));
        // Replaces the progress-based size text set in configure with the wrapper's own size text.
        itemView.setSizeText(wrapper.getSizeText(context));

        // The action icon is shown only when the job cannot be paused.
        itemView.setActionIconVisibility(!wrapper.isPausable());
    }

    private static void configureViewForInProgressStatus(JobWrapper wrapper, JobItemView itemView, Context context) {
        itemView.setProgressBarVisibility(true);
        itemView.setStatusIconVisibility(false);
        itemView.setStatusText(context.getString(R.string.progress_display_view_item_running));
        // Determinate jobs repeat the baseline progress and show the current size against the
        // wrapper's size text instead of the formatted total.
        if (wrapper.isProgressDeterminate()) {
            itemView.setProgressValues(wrapper.getCurrentProgress(), wrapper.getTotalProgress(), false);
            itemView.setSizeText(Formatter.formatFileSize(context, wrapper.getCurrentProgress()) +
                    " " + context.getResources().getString(R.string.of) +
                    " " + wrapper.getSizeText(context));
        } else {
            // Indeterminate progress uses a fixed 0 of 100 with the indeterminate flag set, and
            // the size text keeps the value from configure.
            itemView.setProgressValues(0L, 100L, true);
        }
        itemView.setActionIconVisibility(!wrapper.isPausable());
    }

    private static void configureViewForLoadedStatus(Context context, JobItemView itemView) {
        itemView.setStatusIconVisibility(true);
        itemView.setStatusTextVisibility(true);
        itemView.setStatusIconImage(R.drawable.ic_action_accept);
        itemView.setStatusText(context.getString(R.string.progress_display_view_item_completed));
        itemView.setActionIconVisibility(false);
        // Forces a full bar whatever progress the wrapper reports.
        itemView.setProgressValues(100L, 100L, false);
    }

    private static void configureViewForFailedStatus(Context context, JobItemView itemView) {
        itemView.setStatusIconVisibility(true);
        itemView.setStatusTextVisibility(true);
        itemView.setStatusIconImage(R.drawable.ic_action_warning_red);
        itemView.setStatusText(context.getString(R.string.progress_display_view_item_error));
        // The failed and paused layouts always show the action icon; the loaded and canceled
        // layouts hide it.
        itemView.setActionIconVisibility(true);
    }

    private static void configureViewForCanceledStatus(Context context, JobItemView itemView) {
        itemView.setStatusIconVisibility(false);
        itemView.setStatusTextVisibility(true);
        itemView.setStatusText(context.getString(R.string.progress_display_view_item_canceled));
        itemView.setActionIconVisibility(false);
    }

    private static void configureViewForPausedStatus(Context context, JobItemView itemView) {
        itemView.setStatusIconVisibility(true);
        itemView.setStatusTextVisibility(true);
        itemView.setStatusIconImage(R.drawable.ic_material_pause_black);
        itemView.setStatusText(context.getString(R.string.progress_display_view_item_paused));
        itemView.setActionIconVisibility(true);
    }

}

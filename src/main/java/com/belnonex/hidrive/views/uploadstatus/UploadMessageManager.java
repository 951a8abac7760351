/*
 * Keeps one snackbar-style message in step with background job progress. onDataChanged is the
 * entry point: with an activity set through setActivity, it does nothing unless the loaded, error
 * or total counts differ from the last snapshot. Otherwise it updates the current message in place
 * when it is updatable and still shown, or builds and shows a new one, and only then stores the
 * new snapshot. Because of that order, the completion text is chosen from the previous snapshot,
 * which still describes the batch that just ended. Both an activity and an action setter or
 * release call are expected before the first change arrives.
 */
package com.belnonex.hidrive.views.uploadstatus;

import android.app.Activity;
import android.util.Log;

import com.annimon.stream.Stream;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.background.jobs.BackgroundJobType;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.message.Duration;
import com.belnonex.hidrive.core.message.Message;
import com.belnonex.hidrive.core.message.MessageBuilder;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.message.snack_bar.UpdatableMessage;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.upload.ItemsCountBundle;
import com.belnonex.hidrive.core.upload.JobLoadingStatus;
import com.belnonex.hidrive.core.upload.interfaces.IJobsBundle;
import com.belnonex.hidrive.core.upload.interfaces.JobActionListener;
import com.belnonex.hidrive.core.upload.interfaces.ProgressDisplayView;
import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;
import com.belnonex.hidrive.core.utils.LocaleUtils;

public class UploadMessageManager implements ProgressDisplayView {

    private MessageBuilderFactory uploadMessageBuilderFactory;
    /**
     * Last message built; reused in place only while it is an UpdatableMessage that is still on
     * screen.
     */
    private Optional<Message> message = Optional.absent();
    private Optional<Activity> activity;
    private Optional<Action> onUploadClickAction;
    /**
     * Counts from the last change that was acted on, compared against each new bundle to drop
     * repeated notifications.
     */
    private int loadedCount;
    private int errorCounts;
    /**
     * Upload jobs that were neither canceled nor failed at the last change; used only to word the
     * completion text.
     */
    private int uploadJobsCount;
    private int totalCount;

    @Inject
    public UploadMessageManager(MessageBuilderFactory uploadMessageBuilderFactory) {
        this.uploadMessageBuilderFactory = uploadMessageBuilderFactory;
    }

    public void setActivity(Activity activity) {
        this.activity = Optional.of(activity);
    }

    public void setOnUploadClickAction(Action onUploadClickAction) {
        this.onUploadClickAction = Optional.of(onUploadClickAction);
    }

    public void releaseActivity() {
        this.activity = Optional.absent();
    }

    public void releaseOnUploadClickAction() {
        this.onUploadClickAction = Optional.absent();
    }

    @Override
    public void onDataChanged(IJobsBundle jobsBundle, ItemsCountBundle itemsCountBundle) {
        // Every string comes from the activity's resources, so no message can be built without
        // one.
        if (!activity.isPresent()) {
            Log.e(UploadMessageManager.class.getSimpleName(), "Activity is empty");
            return;
        }

        // Identical counts, such as a repeated notification, leave the message untouched.
        if (!jobsStatusHasBeenChanged(itemsCountBundle)) {
            return;
        }

        showOrUpdateMessage(itemsCountBundle);
        updateCounters(itemsCountBundle, jobsBundle);
    }

    private void showOrUpdateMessage(ItemsCountBundle itemsCountBundle) {

        // A message that is not updatable, or already dismissed, is replaced by a freshly built
        // and shown one.
        if (messageCouldBeUpdated(message)) {
            updateMessage(itemsCountBundle, (UpdatableMessage) message.get());
        } else {
            message = Optional.of(createAndConfigureMessage(itemsCountBundle));
            message.get().show();
        }
    }

    private boolean messageCouldBeUpdated(Optional<Message> optionalMessage) {
        return optionalMessage.isPresent()
                && optionalMessage.get() instanceof UpdatableMessage
                && ((UpdatableMessage) optionalMessage.get()).isShown();
    }

    private void updateMessage(ItemsCountBundle countBundle, UpdatableMessage message) {
        // A total of zero means nothing is left to load: completion text with a short duration;
        // otherwise the message stays indefinitely while work continues.
        boolean completed = countBundle.getTotalCount() == 0;
        message.updateMessage(completed ? getCompletionMessage() : getProgressMessage(countBundle));
        message.updateDuration(completed ? Duration.SHORT : Duration.INDEFINITE);

        if (onUploadClickAction.isPresent()) {
            message.updateAction(getString(R.string.show_details), onUploadClickAction.get());
        }
    }

    private Message createAndConfigureMessage(ItemsCountBundle counts) {

        boolean finished = counts.getTotalCount() == 0;

        MessageBuilder builder = uploadMessageBuilderFactory.create()
                .setText(finished ? getCompletionMessage() : getProgressMessage(counts))
                .setDuration(finished ? Duration.SHORT : Duration.INDEFINITE);
        if (onUploadClickAction.isPresent()) {
            builder.setAction(getString(R.string.show_details), onUploadClickAction.get());
        }
        return builder.build(activity.get());
    }

    private String getCompletionMessage() {

        // Example with the previous snapshot: total 5 and 5 surviving uploads gives the upload
        // text, 3 uploads gives the mixed text, and 0 uploads gives the download text.
        if (uploadJobsCount == 0) {
            return getString(R.string.download_complete);
        } else {
            return uploadJobsCount == totalCount
                    ? getString(R.string.upload_complete)
                    : getString(R.string.mixed_loading_complete);
        }
    }

    /**
     * Loading a file and an error both change at least one count, so either one counts as a
     * change.
     */
    private boolean jobsStatusHasBeenChanged(ItemsCountBundle statistics) {
        return loadedCount != statistics.getLoadedCount()
                || errorCounts != statistics.getErrorsCount()
                || totalCount != statistics.getTotalCount();
    }

    private String getProgressMessage(ItemsCountBundle counts) {
        // The error format is picked when errors are above zero; arguments always go in the order
        // loaded, "of", total, completed label, errors, error label. For example, loaded 2, total
        // 5 and errors 1 takes the error format.
        return String.format(LocaleUtils.getDefault(), counts.getErrorsCount() > 0
                        ? getString(R.string.upload_snackbar_notification_error_formatted)
                        : getString(R.string.upload_snackbar_notification_formatted),
                counts.getLoadedCount(), getString(R.string.of), counts.getTotalCount(),
                getString(R.string.progress_display_view_item_completed), counts.getErrorsCount(),
                getString(R.string.progress_display_view_item_error));
    }

    private void updateCounters(ItemsCountBundle itemsCountBundle, IJobsBundle jobsBundle) {
        loadedCount = itemsCountBundle.getLoadedCount();
        errorCounts = itemsCountBundle.getErrorsCount();
        totalCount = itemsCountBundle.getTotalCount();
        // The stream count is a long narrowed to int; canceled and failed uploads are left out so
        // they do not count toward the upload-only completion text.
        uploadJobsCount = (int) Stream.of(jobsBundle
                .getJobWrappersByType(BackgroundJobType.UPLOAD))
                .filter(job -> job.getStatus() != JobLoadingStatus.CANCELED)
                .filter(job -> job.getStatus() != JobLoadingStatus.FAILED)
                .count();
    }

    /**
     * Expects an activity to be present; the check in onDataChanged keeps this true on that path.
     */
    private String getString(int resId) {
        return activity.get().getString(resId);
    }

    /**
     * Only counts matter here, so the listener and per-job progress callbacks have nothing to do.
     */
    @Override
    public void addJobActionListener(JobActionListener jobActionListener) {
        // nothing to do
    }

    @Override
    public void removeJobActionListener(JobActionListener jobActionListener) {
        // nothing to do
    }

    @Override
    public void onFinish() {
        // nothing to do
    }

    @Override
    public void onProgressChanged(JobWrapper jobWrapper) {
        // nothing to do
    }

    @Override
    public void onProgressClear() {
        // nothing to do
    }
}

/*
 * Renders one upload job as a list row and keeps it up to date while it is attached to a window.
 * setJobWrapper binds a job, and JobItemViewConfigurator then calls the JobItemView setters for
 * title, size, image, status and progress. While the row is attached, an inner ProgressDisplayView
 * is subscribed to the upload service, and progress for the bound job reconfigures the row. A tap
 * on the action icon asks the click listener to cancel. A tap on the row root asks it to pause or
 * resume, depending on the job's state.
 */
package com.belnonex.hidrive.views.uploadstatus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.squareup.picasso.Picasso;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.upload.ItemsCountBundle;
import com.belnonex.hidrive.core.upload.interfaces.IJobsBundle;
import com.belnonex.hidrive.core.upload.interfaces.JobActionListener;
import com.belnonex.hidrive.core.upload.interfaces.ProgressDisplayView;
import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.core.utils.thumbnails.ListItem;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailSize;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;
import com.belnonex.hidrive.core.views.uploadstatus.JobItemView;
import com.belnonex.hidrive.core.views.uploadstatus.JobListItemViewClickListener;

import java.io.File;

import roboguice.RoboGuice;

public class JobListItemView extends LinearLayout implements JobItemView {
    /**
     * Scale of the progress bar: setProgressValues turns raw progress into a percentage of this
     * value.
     */
    private static final int MAX_PROGRESS = 100;
    @Inject
    @ListItem
    private ThumbnailSize thumbnailSize;

    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;

    private RelativeLayout llRoot;
    private ImageView ivImage;
    private ImageView ivImageRefresh;
    private TextView tvTitle;
    private TextView tvSize;
    private ProgressBar pbProgress;
    private ImageView ivStatusIcon;
    private TextView tvStatusText;
    private ImageView ivActionIcon;
    private ImageView ivPauseIcon;

    private JobListItemViewClickListener listener;
    private JobWrapper wrapper;

    /**
     * Only onProgressChanged does any work. The other service callbacks are left empty for a
     * single row.
     */
    private ProgressDisplayView progressDisplayView = new ProgressDisplayView() {
        @Override
        public void onDataChanged(IJobsBundle jobsBundle, ItemsCountBundle itemsCountBundle) {

        }

        @Override
        public void onProgressChanged(JobWrapper jobWrapper) {
            // Every subscribed row receives every job's progress, so only events for this row's
            // job are applied. wrapper must be set before progress arrives, because it is
            // dereferenced here.
            // The check, the store and the configuring are posted to the main looper, so they run
            // on the UI thread whichever thread reports progress, against the job bound at that time.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (jobWrapper.getJob().equals(wrapper.getJob())) {
                    // Stored together with the redraw, so clicks see the state that is displayed.
                    wrapper = jobWrapper;
                    JobItemViewConfigurator.configure(getContext(), jobWrapper, JobListItemView.this);
                }
            });
        }

        @Override
        public void addJobActionListener(JobActionListener jobActionListener) {

        }

        @Override
        public void onProgressClear() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void removeJobActionListener(JobActionListener jobActionListener) {

        }
    };

    public JobListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        init();
        initListeners();
    }

    public JobListItemView(Context context) {
        this(context, null);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_job_list_item, this);

        llRoot = (RelativeLayout) findViewById(R.id.llRoot);
        ivImage = (ImageView) findViewById(R.id.ivImage);
        ivImageRefresh = (ImageView) findViewById(R.id.ivImageRefresh);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvSize = (TextView) findViewById(R.id.tvSize);
        pbProgress = (ProgressBar) findViewById(R.id.pbProgress);
        ivStatusIcon = (ImageView) findViewById(R.id.ivStatusIcon);
        tvStatusText = (TextView) findViewById(R.id.tvStatusText);
        ivActionIcon = (ImageView) findViewById(R.id.ivActionIcon);
        ivPauseIcon = (ImageView) findViewById(R.id.ivPauseIcon);
    }

    private void initListeners() {
        ivActionIcon.setOnClickListener(viewClickListener);
        llRoot.setOnClickListener(viewClickListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribed while attached and unsubscribed on detach, so the row receives progress only
        // while it is in a window.
        filesLoadingModel.execute(service -> service.subscribeView(progressDisplayView));
    }

    @Override
    protected void onDetachedFromWindow() {
        filesLoadingModel.execute(service -> service.unsubscribeView(progressDisplayView));
        super.onDetachedFromWindow();
    }

    /**
     * Binds the row to a job and redraws it at once. Later progress events are matched against
     * this job.
     */
    public void setJobWrapper(JobWrapper wrapper) {
        this.wrapper = wrapper;

        JobItemViewConfigurator.configure(getContext(), wrapper, this);
    }

    public void setJobListItemViewClickListener(JobListItemViewClickListener listener) {
        this.listener = listener;
    }

    private final View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a listener, clicks on both the icon and the row root do nothing.
            if (null == listener) {
                return;
            }
            switch (v.getId()) {
                case R.id.ivActionIcon:
                    // Passes the wrapper as last stored, which may be a newer one taken from a
                    // progress event.
                    listener.onCancelClick(wrapper);
                    break;
                case R.id.llRoot:
                    handleViewClick();
                    break;
            }
        }

        // Chooses by the bound wrapper's shouldResume: true asks the listener to resume, false
        // asks it to pause.
        private void handleViewClick() {
            if (null == listener) {
                return;
            }

            if (wrapper.shouldResume()) {
                listener.onResumeClick(wrapper);
            } else {
                listener.onPauseClick(wrapper);
            }
        }
    };

    @Override
    public void setTitle(String text) {
        tvTitle.setText(text);
    }

    @Override
    public void setSizeText(String sizeText) {
        tvSize.setText(sizeText);
    }

    @Override
    public void setImage(String pathToImage, int placeholderId, int transparency) {
        // Alpha is set on the ImageView before loading, where 255 is fully opaque and 0 fully
        // transparent.
        changeImageViewTransparency(ivImage, transparency);
        // Shows placeholderId while the local file loads, then scales the result to fit within the
        // thumbnail box without cropping.
        Picasso.get()
                .load(new File(pathToImage))
                .placeholder(placeholderId)
                .resize(thumbnailSize.getWidth(), thumbnailSize.getHeight())
                .centerInside()
                .into(ivImage);
    }

    @Override
    public void setImage(int placeholderId, int transparency) {
        changeImageViewTransparency(ivImage, transparency);
        // Loads only the placeholder resource, at the same thumbnail size as the file case.
        Picasso.get()
                .load(placeholderId)
                .resize(thumbnailSize.getWidth(), thumbnailSize.getHeight())
                .centerInside()
                .into(ivImage);
    }

    private void changeImageViewTransparency(ImageView imageView, int transparency) {
        imageView.setImageAlpha(transparency);
    }

    @Override
    public void setActionIconVisibility(boolean visibility) {
        // The action and pause icons are always shown opposite each other. true shows the action
        // icon and hides the pause icon; false does the reverse.
        setViewVisibleOrGone(ivActionIcon, visibility);
        setViewVisibleOrGone(ivPauseIcon, visibility == false);
    }

    @Override
    public void setStatusText(String statusText) {
        // Wraps the text in parentheses, so Paused becomes (Paused).
        tvStatusText.setText(String.format("(%s)", statusText));
    }

    @Override
    public void setStatusTextVisibility(boolean isVisible) {
        setViewVisibleOrGone(tvStatusText, isVisible);
    }

    @Override
    public void setStatusIconVisibility(boolean isVisible) {
        // Unlike the other toggles, this hides the status icon as INVISIBLE rather than GONE, so
        // it keeps its space in the layout.
        setViewVisibleOrInvisible(ivStatusIcon, isVisible);
    }

    @Override
    public void setProgressBarVisibility(boolean isVisible) {
        setViewVisibleOrGone(pbProgress, isVisible);
    }

    @Override
    public void setProgressValues(long progress, long max, boolean indeterminate) {
        pbProgress.setIndeterminate(indeterminate);
        // Computed in long arithmetic before narrowing to int. For example, progress 512 of max
        // 2048 gives 512 * 100 / 2048 = 25. A max of 0 yields 0 instead of dividing by zero. The
        // bar max is reset to 100 on every call.
        int progressPercent = (int) ((max != 0) ? progress * MAX_PROGRESS / max : 0);
        pbProgress.setMax(MAX_PROGRESS);
        pbProgress.setProgress(progressPercent);
    }

    @Override
    public void setStatusIconImage(int id) {
        ivStatusIcon.setImageResource(id);
    }

    @Override
    public void setRefreshIconVisibility(boolean isVisible) {
        setViewVisibleOrGone(ivImageRefresh, isVisible);
    }

    private void setViewVisibleOrGone(View view, boolean isVisible) {
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void setViewVisibleOrInvisible(View view, boolean isVisible) {
        view.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }
}

/*
 * Base list view for job progress. The constructor injects members, inflates the given layout and
 * finds its RecyclerView; a subclass must then call setAdapter before any data arrives. Each
 * incoming bundle refills jobWrappers and refreshes the adapter. Item clicks and the protected
 * all-job handlers go to every registered JobActionListener in registration order.
 */
package com.belnonex.hidrive.core.views.uploadstatus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnonex.hidrive.core.upload.ItemsCountBundle;
import com.belnonex.hidrive.core.upload.interfaces.IJobsBundle;
import com.belnonex.hidrive.core.upload.interfaces.JobActionListener;
import com.belnonex.hidrive.core.upload.interfaces.ProgressDisplayView;
import com.belnonex.hidrive.core.upload.job_wrapper.JobWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import roboguice.RoboGuice;

public abstract class AbstractProgressDisplayView extends LinearLayout implements ProgressDisplayView {

    /**
     * Refilled in place by onDataChanged rather than replaced, so anything holding this list
     * reference sees the new contents.
     */
    protected List<JobWrapper> jobWrappers = new ArrayList<>();
    protected RecyclerView rvItems;
    private IJobItemAdapter adapter;
    /**
     * Copy-on-write, so each dispatch loop walks a snapshot: a listener added or removed during a
     * dispatch takes effect from the next one, with no ConcurrentModificationException.
     */
    private List<JobActionListener> jobActionListeners = new CopyOnWriteArrayList<>();
    /**
     * Handed to the adapter in configureViews; each item action is forwarded with the clicked
     * wrapper to every registered listener.
     */
    private final JobListItemViewClickListener jobListItemViewClickListener = new JobListItemViewClickListener() {
        @Override
        public void onCancelClick(JobWrapper jobWrapper) {
            for (JobActionListener listener : jobActionListeners) {
                listener.cancelJob(jobWrapper);
            }
        }

        @Override
        public void onResumeClick(JobWrapper jobWrapper) {
            for (JobActionListener listener : jobActionListeners) {
                listener.resumeJob(jobWrapper);
            }
        }

        @Override
        public void onPauseClick(JobWrapper jobWrapper) {
            for (JobActionListener listener : jobActionListeners) {
                listener.pauseJob(jobWrapper);
            }
        }
    };

    public AbstractProgressDisplayView(Context context, AttributeSet attrs, int layoutRes, int rvItemsId) {
        super(context, attrs);
        // Injection runs before inflation, so injected fields are ready first, while rvItems stays
        // null until findViews below.
        RoboGuice.getInjector(getContext()).injectMembersWithoutViews(this);
        LayoutInflater.from(getContext()).inflate(layoutRes, this);
        findViews(rvItemsId);
    }

    private void findViews(int rvItemsId) {
        rvItems = findViewById(rvItemsId);
    }

    /**
     * Must be called before onDataChanged or notifyDataSetChanged, since both dereference adapter;
     * calling it again replaces the adapter and installs a fresh layout manager.
     */
    protected final void setAdapter(IJobItemAdapter adapter) {
        this.adapter = adapter;
        configureViews();
    }

    protected void notifyDataSetChanged() {
        adapter.notifyAdapter();
    }

    private void configureViews() {
        adapter.setJobListItemViewClickListener(jobListItemViewClickListener);
        rvItems.setAdapter(adapter);
        rvItems.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onDataChanged(IJobsBundle jobsBundle, ItemsCountBundle itemsCountBundle) {
        // Clearing and then adding keeps the same list object; an empty bundle leaves the list
        // empty, and the adapter is still refreshed.
        jobWrappers.clear();
        jobWrappers.addAll(jobsBundle.getWrappers());
        adapter.notifyDataSetChanged();
    }

    protected void onCancelAllClicked() {
        for (JobActionListener listener : jobActionListeners) {
            listener.cancelAllJobs();
        }
    }

    protected void onResumeAllClicked() {
        for (JobActionListener listener : jobActionListeners) {
            listener.resumeAllJobs();
        }
    }

    protected void onPauseAllClicked() {
        for (JobActionListener listener : jobActionListeners) {
            listener.pauseAllJobs();
        }
    }

    @Override
    public void addJobActionListener(JobActionListener jobActionListener) {
        // Duplicates are found by equals, so registering the same listener twice still gives one
        // call per event.
        if (!jobActionListeners.contains(jobActionListener)) {
            jobActionListeners.add(jobActionListener);
        }
    }

    @Override
    public void removeJobActionListener(JobActionListener jobActionListener) {
        jobActionListeners.remove(jobActionListener);
    }
}

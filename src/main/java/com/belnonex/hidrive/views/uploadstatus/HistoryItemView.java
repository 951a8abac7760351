/*
 * Renders one upload history entry as a list row showing its name, a formatted date and a
 * thumbnail, and reports taps on its action icon. setUploadHistoryFile fills the row. The
 * thumbnail comes from the cached remote file info when the cache has an entry; otherwise Picasso
 * loads an icon chosen by file extension. One click handler is attached to both the icon and the
 * row root, and it passes only action icon clicks to the HistoryActionClickListener set through
 * setJobListItemViewClickListener.
 */
package com.belnonex.hidrive.views.uploadstatus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.squareup.picasso.Picasso;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.dal.decor.DisplayIconBundle;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.utils.FileUtils;
import com.belnonex.hidrive.core.utils.thumbnails.ListItem;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailSize;
import com.belnonex.hidrive.db.dal.UploadHistoryFile;
import com.belnonex.hidrive.manager.ResourceManager;
import com.belnonex.hidrive.utils.DateUtils;
import com.belnonex.hidrive.core.views.uploadstatus.JobListItemViewClickListener;

import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

import roboguice.RoboGuice;

public class HistoryItemView extends LinearLayout {
    @Inject
    @ListItem
    private ThumbnailSize thumbnailSize;
    @Inject
    private IFileInfoDecorator fileInfoDecorator;
    @Inject
    private ResourceManager resourceManager;
    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileMgr;

    private RelativeLayout llRoot;
    private TextView tvTitle;
    private TextView tvDate;
    private ImageView ivActionIcon;
    private ImageView ivImage;

    private JobListItemViewClickListener listener;
    private UploadHistoryFile uploadHistoryFile;

    private HistoryActionClickListener onActionClickListener;

    public HistoryItemView(Context context) {
        this(context, null);
    }

    public HistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fields are injected before the layout is inflated and listeners are attached, so they
        // are ready when setUploadHistoryFile runs.
        RoboGuice.getInjector(getContext()).injectMembersWithoutViews(this);
        init();
        initListeners();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_history_list_item, this);

        llRoot = (RelativeLayout) findViewById(R.id.llRoot);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDate = (TextView) findViewById(R.id.tvDateText);
        ivActionIcon = (ImageView) findViewById(R.id.ivActionIcon);
        ivImage = (ImageView) findViewById(R.id.ivImage);
    }

    private void initListeners() {
        ivActionIcon.setOnClickListener(viewClickListener);
        llRoot.setOnClickListener(viewClickListener);
    }

    /**
     * Stores the file so later clicks can pass it to the listener. The image path is getPath
     * followed directly by getName, with no separator added.
     */
    public void setUploadHistoryFile(UploadHistoryFile uploadHistoryFile) {
        this.uploadHistoryFile = uploadHistoryFile;
        setTitle(this.uploadHistoryFile.getName());
        setDate(new DateUtils(getContext()).getTextRepresentation(this.uploadHistoryFile.getDate()));
        setImage(uploadHistoryFile.getPath() + uploadHistoryFile.getName());
    }

    public void setJobListItemViewClickListener(HistoryActionClickListener onActionClickListener) {
        this.onActionClickListener = onActionClickListener;
    }

    private final View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored when no listener is set. Clicks on llRoot also reach this
            // handler, but only the action icon id leads to a callback.
            if (null == onActionClickListener) {
                return;
            }
            switch (v.getId()) {
                case R.id.ivActionIcon:
                    onActionClickListener.onClick(uploadHistoryFile);
                    break;
            }
        }
    };

    /**
     * When the cache holds file info for the path, the decorator's bitmap at list thumbnail size
     * is used. Otherwise a type icon is shown instead.
     */
    public void setImage(String pathToImage) {
        RemoteFileInfo remoteFileInfo = getFileFromCacheWithoutChildrenAndSharesWithBlocking(pathToImage);
        if (remoteFileInfo != null) {
            DisplayIconBundle displayIconBundle = fileInfoDecorator.getDisplayIconBundle(remoteFileInfo,
                                                                                         thumbnailSize.getWidth(),
                                                                                         thumbnailSize.getHeight());
            ivImage.setImageBitmap(displayIconBundle.getBitmap());
        } else {
            loadPlaceholder(pathToImage);
        }
    }

    private RemoteFileInfo getFileFromCacheWithoutChildrenAndSharesWithBlocking(String pathToImage) {
        // The cache lookup runs on an io scheduler thread while the calling thread waits in
        // blockingGet. A null from the callable makes the Maybe empty, so blockingGet returns null
        // and setImage falls back to the placeholder.
        return Maybe.fromCallable(() -> cachedRemoteFileMgr.getFileFromCacheWithoutChildrenAndShares(pathToImage))
                .subscribeOn(Schedulers.io())
                .blockingGet();
    }

    private void loadPlaceholder(String pathToImage) {
        // The icon resource is picked from the path's extension, then scaled to fit within the
        // thumbnail width and height without cropping.
        Picasso.get()
                .load(resourceManager.getIconByType(FileUtils.extractFileExtension(pathToImage)))
                .resize(thumbnailSize.getWidth(), thumbnailSize.getHeight())
                .centerInside()
                .into(ivImage);
    }

    private void setTitle(String title) {
        tvTitle.setText(title);
    }

    private void setDate(String date) {
        tvDate.setText(date);
    }
}

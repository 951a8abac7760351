/*
 * Builds and keeps up to date one list row for a FileInfo: its name, date, size, selection
 * checkbox, share, favorite and encryption icons, and a progress bar shown while the file is the
 * player's active source. configureViews fills the row from the current itemWrapper and starts
 * async share-link and favorite-status queries, whose results update the icons later. While the
 * row is attached, it listens for background job results to refresh its thumbnail, for
 * favorite-status changes, and for active-source updates from the player presenter.
 * onDetachedFromWindow unregisters each of these listeners, so attach and detach must stay paired.
 */
package com.belnonex.hidrive.views.entity_view.entity_item_view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sellalin.zuzik.itemsview.recyclerview.ItemWrapper;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemViewSelectModeListener;
import com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlayer;
import com.sellalin.zuzik.multipleplayermvp.presenter.MultiplePlayerActiveSourcePresenter;
import com.google.inject.Inject;
import com.squareup.picasso.Picasso;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.background.jobs.BaseBackgroundJob;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.dal.decor.ImageResource;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.manager.interfaces.sharelink.IShareLinksManager;
import com.belnonex.hidrive.core.picasso.decorator.PicassoDecorator;
import com.belnonex.hidrive.core.upload.interfaces.JobResultListener;
import com.belnonex.hidrive.core.upload.loading_model.FilesLoadingModel;
import com.belnonex.hidrive.core.utils.ScreenConfiguration;
import com.belnonex.hidrive.core.utils.rx.IoToMainCompletableTransformer;
import com.belnonex.hidrive.core.utils.thumbnails.ListItem;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailSize;
import com.belnonex.hidrive.core.views.view_wrappers.TextViewWrapper;
import com.belnonex.hidrive.core.views.view_wrappers.ViewWrapper;
import com.belnonex.hidrive.manager.FavoritesController;
import com.belnonex.hidrive.manager.FileFavoriteStatusChangedListener;
import com.belnonex.hidrive.player.player_mode.PlayerMode;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;
import com.belnonex.hidrive.utils.HiDriveSpecificStringUtils;
import com.belnonex.hidrive.views.entity_view.entity_item_view.favorites.FavoritePathPredicate;
import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.HiDriveEntityItemViewListener;
import com.belnonex.hidrive.views.entity_view.entity_item_view.null_objects.NullHiDriveEntityItemViewListener;
import com.belnonex.hidrive.views.entity_view.entity_item_view.predicate.FileProcessingToFavoritesPredicate;
import com.belnonex.hidrive.views.entity_view.entity_item_view.predicate.ShouldUpdateThumbnailPredicate;
import com.belnonex.hidrive.views.entity_view.predicate.ShouldShowEncryptionIconPredicate;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HiDriveListEntityItemView extends AbstractHiDriveListEntityItemView<FileInfo> {

    @Inject
    private IFileInfoDecorator fileInfoDecorator;
    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;

    @Inject
    @ListItem
    private ThumbnailSize thumbnailSize;
    @Inject
    private IShareLinksManager shareLinksManager;
    @Inject
    private ShouldShowEncryptionIconPredicate shouldShowEncryptionIconPredicate;

    @Inject
    private MultiplePlayer.Model<FileInfo, PlayerMode.Mode> playerModel;

    private ItemViewSelectModeListener<FileInfo> itemViewSelectModeListener;

    /**
     * Starts as the null-object listener, and the setter falls back to it on null, so
     * onCheckedChanged can call it without a null check.
     */
    private HiDriveEntityItemViewListener<FileInfo> entityItemViewListener = NullHiDriveEntityItemViewListener.getInstance();

    /**
     * Holds the share-link update for the file currently bound; it is cleared before each new
     * update and on detach.
     */
    private final CompositeDisposable updateShareLinkDisposable = new CompositeDisposable();

    /**
     * Holds at most one favorite-status query, cleared before each new one.
     */
    private final CompositeDisposable updateFavoriteIconDisposable = new CompositeDisposable();

    /**
     * Shared singleton; this row adds its status listener on attach and removes it on detach.
     */
    FavoritesController favoritesController = FavoritesController.getInstance();

    private final MultiplePlayer.ActiveSourcePresenter<FileInfo> activeSourcePresenter;
    private final EntityItemViewComponent<FileInfo> itemViewComponent;

    private final TextView tvName;
    private final TextView tvDate;
    private final ImageView ivShareIcon;
    final ImageView ivFavoriteIcon;
    private final ImageView ivEncryptedFileIcon;
    private final TextView tvSize;
    private final ProgressBar progressBar;
    private final CheckBox checkBox;
    private final View rootView;
    private final LinearLayout llInfoPanel;

    /**
     * The findViewById lookups below return the children only if the row layout from inflateView
     * is already inflated when they run.
     */
    public HiDriveListEntityItemView(Context context,
                                     EntityItemViewComponent<FileInfo> itemViewComponent,
                                     PicassoDecorator picassoDecorator) {
        // The favorites predicate wraps the same FavoritesController singleton that the
        // favoritesController field uses.
        super(context, new FileProcessingToFavoritesPredicate(FavoritesController.getInstance()), picassoDecorator, Picasso.get());
        this.itemViewComponent = itemViewComponent;
        activeSourcePresenter = new MultiplePlayerActiveSourcePresenter<>(playerModel);

        tvName = findViewById(R.id.tvName);
        tvDate = findViewById(R.id.tvDate);
        ivShareIcon = findViewById(R.id.ivShareIcon);
        ivFavoriteIcon = findViewById(R.id.ivFavoriteIcon);
        ivEncryptedFileIcon = findViewById(R.id.ivEncryptedFileIcon);
        tvSize = findViewById(R.id.tvSize);
        progressBar = findViewById(R.id.progressBar);
        checkBox = findViewById(R.id.checkbox);

        rootView = findViewById(R.id.rootContent);

        llInfoPanel = findViewById(R.id.llInfoPanel);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The loading model runs the action with its ProgressDisplayViewService, which registers
        // jobResultListener so finished jobs can refresh this row's thumbnail.
        filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
            @Override
            public void execute(ProgressDisplayViewService progressDisplayViewService) {
                progressDisplayViewService.addJobResultListener(jobResultListener);
            }
        });
        // Presenter lifecycle runs create, appear, then attach the view; onDetachedFromWindow
        // undoes these steps in reverse order.
        activeSourcePresenter.onCreate();
        activeSourcePresenter.onAppear();
        activeSourcePresenter.setView(activeSourceView);
        favoritesController.addFileFavoriteStatusChangedListener(fileFavoriteStatusChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Mirrors the registration in onAttachedToWindow; a row left registered would keep getting
        // job callbacks after it leaves the window.
        filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
            @Override
            public void execute(ProgressDisplayViewService progressDisplayViewService) {
                progressDisplayViewService.removeJobResultListener(jobResultListener);
            }
        });
        // The view is detached before onDisappear/onDestroy, so the presenter cannot push
        // active-source updates into a detached row.
        activeSourcePresenter.setView(null);
        activeSourcePresenter.onDisappear();
        activeSourcePresenter.onDestroy();
        favoritesController.removeFileFavoriteStatusChangedListener(fileFavoriteStatusChangedListener);
        // Drops any pending share-link update so its callback cannot set ivShareIcon on a row that
        // is no longer shown.
        updateShareLinkDisposable.clear();
        super.onDetachedFromWindow();
    }

    /**
     * Loads the favorite status on the io scheduler and applies it on the main thread. If the file
     * is a favorite and icons are enabled, the icon is shown and then blinks while the file is
     * downloading, or otherwise stays still at full alpha if loaded and half alpha if not. In
     * every other case the blink is stopped and the icon is hidden. It does nothing when no item
     * is bound.
     */
    private void updateFavoriteIcon() {
        if (itemWrapper.isPresent() && ivFavoriteIcon != null) {
            FileInfo fileInfo = itemWrapper.get().getItem();
            // A recycled row may be bound to a new file before the earlier query answers; clearing
            // first stops that earlier answer from being applied over the new one.
            updateFavoriteIconDisposable.clear();
            updateFavoriteIconDisposable.add(favoritesController.isInFavoritesSingle(fileInfo).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(isFavorite -> {
                        if (isFavorite && itemViewComponent.showIcons) {
                            ivFavoriteIcon.setVisibility(VISIBLE);
                            favoritesController.isFileDownloading(fileInfo, new ParamAction<Boolean>() {
                                @Override
                                public void execute(Boolean status) {
                                    if (status) {
                                        // Starts the blink only if no animation is set, so
                                        // repeated status updates do not restart it.
                                        if (ivFavoriteIcon.getAnimation() == null) {
                                            Animation startAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
                                            ivFavoriteIcon.startAnimation(startAnimation);
                                        }
                                    } else {
                                        if (ivFavoriteIcon.getAnimation() != null) {
                                            ivFavoriteIcon.clearAnimation();
                                        }
                                        // Dimmed while the favorite file is not stored locally
                                        ivFavoriteIcon.setAlpha(favoritesController.isFileLoaded(fileInfo) ? 1f : 0.5f);
                                    }
                                }
                            });
                        } else {
                            // The blink is stopped before hiding, so a later show does not resume
                            // an old animation.
                            if (ivFavoriteIcon.getAnimation() != null) {
                                ivFavoriteIcon.clearAnimation();
                            }
                            ivFavoriteIcon.setVisibility(View.GONE);
                        }
                    }, throwable -> {
                        // Status unknown; the icon keeps its current state.
                    }));
        }
    }

    /**
     * Refreshes only when FavoritePathPredicate matches this row's file against the changed list,
     * so one status change does not start a query in every row.
     */
    private void updateFavoriteIconIfNeeded(List<? extends FileInfo> fileInfoList) {
        if (itemWrapper.isPresent()) {
            if (new FavoritePathPredicate(itemWrapper.get().getItem()).satisfied(fileInfoList)) {
                updateFavoriteIcon();
            }
        }
    }

    /**
     * Only successful jobs matter here: a finished job may have produced a new thumbnail, while
     * failed or canceled jobs leave nothing to reload.
     */
    private final JobResultListener jobResultListener = new JobResultListener() {
        @Override
        public void onJobSuccess(BaseBackgroundJob baseBackgroundJob) {
            updateThumbnailIfNeeded(baseBackgroundJob);
        }

        @Override
        public void onJobFailed(BaseBackgroundJob baseBackgroundJob) {
        }

        @Override
        public void onJobCanceled(BaseBackgroundJob baseBackgroundJob) {
        }

        @Override
        public void onLoadingComplete() {
        }
    };

    /**
     * Reloads the thumbnail only when ShouldUpdateThumbnailPredicate matches the finished job to
     * this row's file.
     */
    private void updateThumbnailIfNeeded(BaseBackgroundJob baseBackgroundJob) {
        if (itemWrapper.isPresent()) {
            FileInfo fileInfo = itemWrapper.get().getItem();
            if (new ShouldUpdateThumbnailPredicate(baseBackgroundJob).satisfied(fileInfo)) {
                updateImageThumbnail();
            }
        }
    }

    private String getSizeText(FileInfo file) {
        return HiDriveSpecificStringUtils.getSizeInString(file.getContentLength(), getContext());
    }

    /**
     * The separator goes in front of the date. On a large screen the prefix is empty, so the
     * result is just the date text; on other screens it is ", " followed by the date text.
     */
    private String getDateText(FileInfo file) {
        return getSeparatorText() + fileInfoDecorator.getLastModifiedTextRepresentation(file);
    }

    /**
     * Screen size is checked again on each call, through a new ScreenConfiguration.
     */
    private String getSeparatorText() {
        final ScreenConfiguration screenConfiguration = new ScreenConfiguration();
        return screenConfiguration.large(getContext()) ? "" : ", ";
    }

    @Override
    protected void inflateView() {
        inflate(getContext(), R.layout.view_hidrive_list_file_item, this);
    }

    /**
     * Binds the row to the current item. It sets the presenter's source first so the progress bar
     * follows this file, starts the async share-link check, fills the texts, applies selection
     * state, then starts the favorite query. It does nothing when no item is present.
     */
    @Override
    protected void configureViews() {
        if (itemWrapper.isPresent()) {
            FileInfo fileInfo = itemWrapper.get().getItem();
            activeSourcePresenter.setSourceInfo(fileInfo);
            updateShareLinkIcon(fileInfo);
            tvName.setText(fileInfoDecorator.getDisplayName(fileInfo));
            new TextViewWrapper<>(tvDate).setText(getDateText(fileInfo));
            new TextViewWrapper<>(tvSize).setText(getSizeText(fileInfo));
            configureViews(itemWrapper.get());
            updateFavoriteIcon();
        }
    }

    /**
     * Applies the selection highlight, the enabled state and the checkbox for one item. The
     * checkbox becomes INVISIBLE rather than GONE when selection is unavailable, so the row keeps
     * its space.
     */
    private void configureViews(ItemWrapper<FileInfo> item) {
        if (item.isSelected()) {
            rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.folder_item_highlighted_background));
        } else {
            rootView.setBackgroundResource(R.drawable.selector_file_item_background);
        }
        rootView.setEnabled(itemViewComponent.enableStrategy.enabled(item.getItem()));
        checkBox.setVisibility(itemViewComponent.selectionAvailability.available(item.getItem()) ? VISIBLE : INVISIBLE);
        // Setting the box with the listener attached would fire onCheckedChanged and treat a
        // rebind as a user tap.
        setCheckBoxCheckedWithoutCallingListener(checkBox, item.isSelected());
        new ViewWrapper<>(ivEncryptedFileIcon).setVisibility(
                shouldShowEncryptionIconPredicate.satisfied(item.getItem()) ? VISIBLE : GONE);
        // With icons disabled, all three icons are hidden, which also overrides the encryption
        // visibility set just above.
        if (!itemViewComponent.showIcons) {
            new ViewWrapper<>(ivEncryptedFileIcon).setVisibility(GONE);
            new ViewWrapper<>(ivShareIcon).setVisibility(GONE);
            new ViewWrapper<>(ivFavoriteIcon).setVisibility(GONE);
        }
    }

    @Override
    protected ImageResource getImageResource(ItemWrapper<FileInfo> fileInfoItemWrapper) {
        // Thumbnails are requested at the size of the @ListItem ThumbnailSize binding.
        return fileInfoDecorator.getImageResource(fileInfoItemWrapper,
                                                  fileInfoItemWrapper.getItem(), thumbnailSize.getWidth(), thumbnailSize.getHeight());
    }

    /**
     * Cancels the previous file's update, then runs shareLinksManager.updateShareLink through
     * IoToMainCompletableTransformer. hasSharedLink() is read only after the update completes, and
     * the icon is shown only if the file has a link and icons are enabled.
     */
    private void updateShareLinkIcon(FileInfo fileInfo) {
        updateShareLinkDisposable.clear();

        Completable completable = shareLinksManager.updateShareLink(fileInfo)
                .compose(new IoToMainCompletableTransformer());

        updateShareLinkDisposable.add(
                completable.subscribe(() -> new ViewWrapper<>(ivShareIcon).setVisibility(fileInfo.hasSharedLink() && itemViewComponent.showIcons ? VISIBLE : GONE))
        );
    }

    @Override
    public void setItemViewSelectModeListener(ItemViewSelectModeListener<FileInfo> itemViewSelectModeListener) {
        this.itemViewSelectModeListener = itemViewSelectModeListener;
    }

    @Override
    public void setHiDriveEntityItemViewListener(HiDriveEntityItemViewListener<FileInfo> hiDriveEntityItemViewListener) {
        // A null listener is replaced by the null object, so the field is never null.
        entityItemViewListener = hiDriveEntityItemViewListener != null ? hiDriveEntityItemViewListener : NullHiDriveEntityItemViewListener.getInstance();
    }

    /**
     * Detaches the listener, sets the state, then reattaches the shared onCheckedChangeListener,
     * so only user taps reach it.
     */
    private void setCheckBoxCheckedWithoutCallingListener(CompoundButton view, boolean checked) {
        view.setOnCheckedChangeListener(null);
        view.setChecked(checked);
        view.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * In select mode a tap is undone and passed to itemViewSelectModeListener, which changes the
     * selection; the box is set again on the next bind. Outside select mode only checking is
     * forwarded to entityItemViewListener, and unchecking is ignored.
     */
    private final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (itemWrapper.isPresent()) {
                FileInfo fileInfo = itemWrapper.get().getItem();
                if (itemWrapper.get().isSelectMode()) {
                    // In select mode the selection listener decides the state, so the toggle is undone here
                    setCheckBoxCheckedWithoutCallingListener(buttonView, !isChecked);
                    if (itemViewSelectModeListener != null) {
                        itemViewSelectModeListener.changeSelectStatus(fileInfo);
                    }
                } else {
                    if (isChecked) {
                        entityItemViewListener.onCheckboxChecked(fileInfo);
                    }
                }
            }
        }
    };

    /**
     * While the file is the active source, the progress bar replaces the info panel. The panel
     * becomes INVISIBLE so the row keeps its height, and the bar becomes GONE when the file stops
     * being active.
     */
    private final MultiplePlayer.ActiveSourceView<FileInfo> activeSourceView = new MultiplePlayer.ActiveSourceView<FileInfo>() {
        @Override
        public void displayAsActiveSource() {
            llInfoPanel.setVisibility(INVISIBLE);
            progressBar.setVisibility(VISIBLE);
        }

        @Override
        public void displayAsInactiveSource() {
            llInfoPanel.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
        }

        @Override
        public void setProgress(int position, int duration) {
            // Max is set before progress because ProgressBar clamps progress to its current max.
            // For example, with old max 100, position 150 and duration 300, setting progress first
            // would clamp it to 100.
            progressBar.setMax(duration);
            progressBar.setProgress(position);
        }
    };

    /**
     * A status-change error gives no file list to filter, so the row re-queries its own status
     * directly.
     */
    FileFavoriteStatusChangedListener fileFavoriteStatusChangedListener = new FileFavoriteStatusChangedListener() {

        @Override
        public void onFileFavoriteStatusChange(List<? extends FileInfo> fileInfos) {
            updateFavoriteIconIfNeeded(fileInfos);
        }

        @Override
        public void onError(Throwable throwable) {
            updateFavoriteIcon();
        }
    };
}

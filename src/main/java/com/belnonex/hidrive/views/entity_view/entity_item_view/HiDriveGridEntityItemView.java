/*
 * Binds one FileInfo into a grid cell, showing its name, encryption, share-link and favorite
 * badges, a thumbnail through the base class, and a selection checkbox with a matching background.
 * The base class's itemWrapper holds the bound item, and every update method does nothing while it
 * is empty. Share-link and favorite state are looked up asynchronously, and each lookup lives in
 * its own CompositeDisposable, which is cleared before a new lookup starts and again on detach.
 * Attaching to the window registers listeners for background-job results, which refresh the
 * thumbnail, and for favorite-status changes, which refresh the favorite icon; detaching removes
 * both.
 */
package com.belnonex.hidrive.views.entity_view.entity_item_view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalin.zuzik.itemsview.recyclerview.ItemWrapper;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemViewSelectModeListener;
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
import com.belnonex.hidrive.core.utils.rx.IoToMainCompletableTransformer;
import com.belnonex.hidrive.core.utils.thumbnails.GridItem;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailSize;
import com.belnonex.hidrive.core.views.view_wrappers.ViewWrapper;
import com.belnonex.hidrive.manager.FavoritesController;
import com.belnonex.hidrive.manager.FileFavoriteStatusChangedListener;
import com.belnonex.hidrive.upload.ProgressDisplayViewService;
import com.belnonex.hidrive.views.entity_view.entity_item_view.favorites.FavoritePathPredicate;
import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.HiDriveEntityItemViewListener;
import com.belnonex.hidrive.views.entity_view.entity_item_view.null_objects.NullHiDriveEntityItemViewListener;
import com.belnonex.hidrive.views.entity_view.entity_item_view.predicate.FileProcessingToFavoritesPredicate;
import com.belnonex.hidrive.views.entity_view.entity_item_view.predicate.ShouldUpdateThumbnailPredicate;
import com.belnonex.hidrive.views.entity_view.predicate.ShouldShowEncryptionIconPredicate;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HiDriveGridEntityItemView extends AbstractHiDriveGridEntityItemView<FileInfo> {

    /**
     * Package-private and taken from the shared FavoritesController instance, the same one handed
     * to the base class's favorites predicate.
     */
    FavoritesController favoritesController;

    /**
     * Never null: it starts as the null-object listener and setHiDriveEntityItemViewListener
     * substitutes that object for null, so callers need no null check.
     */
    private HiDriveEntityItemViewListener<FileInfo> entityItemViewListener;

    private final TextView tvName;
    private final ImageView ivShareIcon;
    /**
     * Package-private, unlike the other views; updateFavoriteIcon still checks it for null before
     * use.
     */
    final ImageView ivFavoriteIcon;
    private final ImageView ivEncryptedFileIcon;
    private final View ivImageBorder;
    private final RelativeLayout rlRootContent;
    private final RelativeLayout rlBottomContent;
    private final CheckBox checkBox;
    /**
     * Stays null until setItemViewSelectModeListener is called, so it is null-checked before each
     * use.
     */
    private ItemViewSelectModeListener<FileInfo> itemViewSelectModeListener;
    /**
     * Its showIcons flag hides all three badges when false, its enableStrategy sets whether the
     * root content is enabled, and its selectionAvailability sets whether the checkbox is visible.
     */
    private final EntityItemViewComponent<FileInfo> itemViewComponent;
    /**
     * Holds only the current share-link refresh; clearing it drops a pending callback so a reused
     * view is not updated with an earlier file's result.
     */
    private final CompositeDisposable updateShareLinkDisposable = new CompositeDisposable();
    private final CompositeDisposable updateFavoriteDisposable = new CompositeDisposable();

    /**
     * The injected fields are not assigned in the constructor, so they must be injected before
     * configureViews, getImageResource or onAttachedToWindow runs.
     */
    @Inject
    private ShouldShowEncryptionIconPredicate shouldShowEncryptionIconPredicate;
    @Inject
    private IFileInfoDecorator fileInfoDecorator;
    @Inject
    @GridItem
    private ThumbnailSize thumbnailSize;
    @Inject
    private IShareLinksManager shareLinksManager;
    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;

    /**
     * Only a successful job acts, refreshing the thumbnail when the job concerns the bound file;
     * failed or canceled jobs and completion of loading are ignored.
     */
    private final JobResultListener jobResultListener = new JobResultListener() {
        @Override
        public void onJobSuccess(BaseBackgroundJob baseMainThreadJob) {
            updateThumbnailIfNeeded(baseMainThreadJob);
        }

        @Override
        public void onJobFailed(BaseBackgroundJob baseMainThreadJob) {

        }

        @Override
        public void onJobCanceled(BaseBackgroundJob baseMainThreadJob) {

        }

        @Override
        public void onLoadingComplete() {

        }
    };
    /**
     * This listener is attached only by setCheckBoxCheckedWithoutCallingListener, so the checkbox
     * reacts to taps only after configureViews has run once.
     */
    private final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (itemWrapper.isPresent()) {
                FileInfo item = itemWrapper.get().getItem();
                if (itemWrapper.get().isSelectMode()) {
                    // In select mode the tap is undone at once, without re-entering this listener,
                    // and the toggle is left to the select-mode listener instead.
                    setCheckBoxCheckedWithoutCallingListener(buttonView, !isChecked);
                    if (null != itemViewSelectModeListener) {
                        itemViewSelectModeListener.changeSelectStatus(item);
                    }
                } else {
                    // Outside select mode, unchecking notifies nobody; only a change to checked
                    // reaches the entity listener.
                    if (isChecked) {
                        entityItemViewListener.onCheckboxChecked(item);
                    }
                }
            }
        }
    };

    public HiDriveGridEntityItemView(Context context, EntityItemViewComponent<FileInfo> itemViewComponent, PicassoDecorator picassoDecorator) {
        // The favorites predicate and the picture loader are fixed here for the base class.
        super(context, new FileProcessingToFavoritesPredicate(FavoritesController.getInstance()), picassoDecorator, Picasso.get());
        favoritesController = FavoritesController.getInstance();
        entityItemViewListener = NullHiDriveEntityItemViewListener.getInstance();
        this.itemViewComponent = itemViewComponent;

        // findViewById returns null for any id that is not present, so these lookups depend on the
        // layout already being inflated at this point.
        tvName = findViewById(R.id.tvName);
        ivShareIcon = findViewById(R.id.ivShareIcon);
        ivFavoriteIcon = findViewById(R.id.ivFavoriteIcon);
        ivEncryptedFileIcon = findViewById(R.id.ivEncryptedFileIcon);
        ivImageBorder = findViewById(R.id.ivImageBorder);
        rlRootContent = findViewById(R.id.rlRootContent);
        rlBottomContent = findViewById(R.id.rlBottomContent);
        checkBox = findViewById(R.id.checkbox);
    }

    @Override
    protected void inflateView() {
        inflate(getContext(), R.layout.view_hidrive_grid_file_item, this);
    }

    @Override
    protected void configureViews() {
        if (itemWrapper.isPresent()) {
            FileInfo fileInfo = itemWrapper.get().getItem();

            updateShareLinkIcon(fileInfo);

            tvName.setText(fileInfoDecorator.getDisplayName(fileInfo));
            // The encryption badge is set here first and may be hidden again below when icons are
            // turned off.
            new ViewWrapper<>(ivEncryptedFileIcon).setVisibility(shouldShowEncryptionIconPredicate.satisfied(fileInfo) ? View.VISIBLE : View.GONE);
            updateFavoriteIcon();

            // The share and favorite badges also check showIcons in their async callbacks, so a
            // late result cannot show them again when icons are off.
            if (!itemViewComponent.showIcons) {
                new ViewWrapper<>(ivEncryptedFileIcon).setVisibility(View.GONE);
                new ViewWrapper<>(ivShareIcon).setVisibility(View.GONE);
                new ViewWrapper<>(ivFavoriteIcon).setVisibility(View.GONE);
            }

            // Selection styling, enabled state and the checkbox are applied last, by the overload
            // that takes the wrapper.
            configureViews(itemWrapper.get());
        }
    }

    @Override
    protected ImageResource getImageResource(ItemWrapper<FileInfo> item) {
        // The thumbnail is requested at the grid size; for example, a thumbnailSize of 200 by 150
        // asks the decorator for a 200 by 150 image resource.
        return fileInfoDecorator.getImageResource(item, item.getItem(), thumbnailSize.getWidth(), thumbnailSize.getHeight());
    }

    private void updateShareLinkIcon(final FileInfo fileInfo) {
        updateShareLinkDisposable.clear();

        // The badge visibility is decided only after the share-link update completes, reading
        // hasSharedLink at that point through the fileInfo captured for this binding.
        updateShareLinkDisposable.add(shareLinksManager.updateShareLink(fileInfo)
                .compose(new IoToMainCompletableTransformer())
                .subscribe(() -> new ViewWrapper<>(ivShareIcon).setVisibility(fileInfo.hasSharedLink() && itemViewComponent.showIcons? View.VISIBLE : View.GONE)));
    }

    @Override
    protected String createPicassoTag(FileInfo fileInfo) {
        // The full path serves as the image-request tag, so requests are grouped per file rather
        // than per view.
        return fileInfo.getFullPath();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is registered through the loading model, not directly on a service, so
        // registration runs when the model executes the action.
        filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
            @Override
            public void execute(ProgressDisplayViewService probe) {
                probe.addJobResultListener(jobResultListener);
            }
        });
        favoritesController.addFileFavoriteStatusChangedListener(fileFavoriteStatusChangedListener);
        // Favorite changes made while the view was detached were not delivered, so the icon is
        // re-queried on every attach.
        updateFavoriteIcon();
    }

    @Override
    protected void onDetachedFromWindow() {
        filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
            @Override
            public void execute(ProgressDisplayViewService probe) {
                probe.removeJobResultListener(jobResultListener);
            }
        });
        favoritesController.removeFileFavoriteStatusChangedListener(fileFavoriteStatusChangedListener);
        // Cancels pending share-link and favorite lookups before the view leaves the window.
        updateShareLinkDisposable.clear();
        updateFavoriteDisposable.clear();
        // All listeners are removed and lookups canceled before the base class's detach logic
        // runs.
        super.onDetachedFromWindow();
    }

    private void updateFavoriteIcon() {
        // Any earlier lookup is dropped so only the newest result can touch the icon.
        updateFavoriteDisposable.clear();
        if (itemWrapper.isPresent()) {
            final FileInfo fileInfo = itemWrapper.get().getItem();
            if (ivFavoriteIcon != null) {
                Single<Boolean> isFav = favoritesController.isInFavoritesSingle(fileInfo);
                // The favorite check runs on the IO scheduler and its result is applied on the
                // main thread; a failed lookup is swallowed and leaves the icon as it was.
                updateFavoriteDisposable.add(isFav.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(isInFavorites -> {
                    if (isInFavorites && itemViewComponent.showIcons) {
                        ivFavoriteIcon.setVisibility(View.VISIBLE);
                        favoritesController.isFileDownloading(fileInfo, new ParamAction<Boolean>() {
                            @Override
                            public void execute(Boolean isFileDownloading) {
                                if (isFileDownloading) {
                                    // The blink starts only when no animation is set, so repeated
                                    // refreshes during a download do not restart it.
                                    if (ivFavoriteIcon.getAnimation() == null) {
                                        Animation animationBlink = AnimationUtils.loadAnimation(getContext(),
                                                R.anim.blink);
                                        ivFavoriteIcon.startAnimation(animationBlink);
                                    }
                                } else {
                                    if (ivFavoriteIcon.getAnimation() != null) {
                                        ivFavoriteIcon.clearAnimation();
                                    }
                                    // A favorite that has finished downloading is fully opaque;
                                    // one not yet loaded is drawn at half opacity.
                                    ivFavoriteIcon.setAlpha(favoritesController.isFileLoaded(fileInfo) ? 1f : 0.5f);
                                }
                            }
                        });
                    } else {
                        // The animation is cleared before hiding, so a blink left over from a
                        // download does not keep running on a hidden or reused icon.
                        if (ivFavoriteIcon.getAnimation() != null) {
                            ivFavoriteIcon.clearAnimation();
                        }
                        ivFavoriteIcon.setVisibility(View.GONE);
                    }
                }, throwable -> { }));
            }
        }
    }

    private void updateFavoriteIconIfNeeded(List<? extends FileInfo> paths) {
        if (itemWrapper.isPresent()) {
            // Only changes that the predicate built from the bound item accepts trigger a
            // re-query, so an unrelated favorite change does not hit every visible cell.
            FavoritePathPredicate predicate = new FavoritePathPredicate(itemWrapper.get().getItem());
            if (predicate.satisfied(paths)) {
                updateFavoriteIcon();
            }
        }
    }

    private void updateThumbnailIfNeeded(BaseBackgroundJob baseMainThreadJob) {
        if (itemWrapper.isPresent()) {
            if (new ShouldUpdateThumbnailPredicate(baseMainThreadJob).satisfied(itemWrapper.get().getItem())) {
                updateImageThumbnail();
            }
        }
    }

    private void configureViews(ItemWrapper<FileInfo> item) {
        final boolean itemIsSelected = item.isSelected();
        // Both branches use the same footer color; they differ only in the root background and
        // whether the image border is shown.
        if (itemIsSelected) {
            rlRootContent.setBackgroundResource(R.drawable.selector_shape_selected_grid_item);
            rlBottomContent.setBackgroundResource(R.color.grid_item_footer_color);
            ivImageBorder.setVisibility(View.VISIBLE);
        } else {
            rlRootContent.setBackgroundResource(R.drawable.selector_file_item_border_background);
            rlBottomContent.setBackgroundResource(R.color.grid_item_footer_color);
            ivImageBorder.setVisibility(View.GONE);
        }

        rlRootContent.setEnabled(itemViewComponent.enableStrategy.enabled(item.getItem()));
        // INVISIBLE rather than GONE keeps the checkbox's space, so the layout does not shift
        // between items that allow selection and items that do not.
        checkBox.setVisibility(!itemViewComponent.selectionAvailability.available(item.getItem()) ? View.INVISIBLE : View.VISIBLE);

        // Setting the state with the listener detached stops rebinding from being taken as a user
        // tap.
        setCheckBoxCheckedWithoutCallingListener(checkBox, item.isSelected());
    }

    @Override
    public void setItemViewSelectModeListener(ItemViewSelectModeListener<FileInfo> v) {
        itemViewSelectModeListener = v;
    }

    private void setCheckBoxCheckedWithoutCallingListener(CompoundButton checkbox, boolean checked) {
        // Removing the listener first is needed because setChecked would otherwise call
        // onCheckedChanged, which in select mode would call this method again and notify the
        // select-mode listener by mistake.
        checkbox.setOnCheckedChangeListener(null);
        checkbox.setChecked(checked);
        checkbox.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @Override
    public void setHiDriveEntityItemViewListener(HiDriveEntityItemViewListener<FileInfo> v) {
        entityItemViewListener = v == null ? NullHiDriveEntityItemViewListener.<FileInfo>getInstance() : v;
    }

    /**
     * Package-private and registered in onAttachedToWindow; the same instance must be passed to
     * the remove call in onDetachedFromWindow.
     */
    FileFavoriteStatusChangedListener fileFavoriteStatusChangedListener = new FileFavoriteStatusChangedListener() {
        @Override
        public void onFileFavoriteStatusChange(List<? extends FileInfo> files) {
            updateFavoriteIconIfNeeded(files);
        }

        @Override
        public void onError(Throwable t) {
            // On an error the icon is refreshed whether or not the bound file was involved.
            updateFavoriteIcon();
        }
    };
}

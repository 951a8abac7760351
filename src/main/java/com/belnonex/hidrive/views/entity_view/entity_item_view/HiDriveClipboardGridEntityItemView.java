/*
 * Shows one file as a grid cell in the clipboard listing, with its name, thumbnail, share,
 * favorite and encryption icons, a selection checkbox and an enabled or disabled opacity.
 * configureViews binds the FileInfo held by itemWrapper. While the view is attached, it listens
 * for finished background jobs so it can reload its thumbnail, and for favorite status changes so
 * it can redraw the favorite icon; it removes both listeners on detach. The share icon is set only
 * after a share link refresh completes, and only one such subscription is kept at a time. Checkbox
 * taps go either to select mode or to the entity listener.
 */
package com.belnonex.hidrive.views.entity_view.entity_item_view;

import android.content.Context;
import android.util.TypedValue;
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

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class HiDriveClipboardGridEntityItemView extends AbstractHiDriveGridEntityItemView<FileInfo> {
    /**
     * getImageResource uses this width and height to request the thumbnail.
     */
    @Inject
    @GridItem
    private ThumbnailSize thumbnailSize;

    @Inject
    private IShareLinksManager shareLinksManager;

    @Inject
    private ShouldShowEncryptionIconPredicate shouldShowEncryptionIconPredicate;

    @Inject
    private IFileInfoDecorator fileInfoDecorator;

    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;

    /**
     * Set by setItemViewSelectModeListener and may stay null, so the checkbox handler checks it
     * before use.
     */
    private ItemViewSelectModeListener<FileInfo> itemViewSelectModeListener;

    /**
     * Listener registration on this shared controller happens in onAttachedToWindow and is undone
     * in onDetachedFromWindow.
     */
    private FavoritesController favoritesController = FavoritesController.getInstance();

    /**
     * Never null: it starts as the null object, and setHiDriveEntityItemViewListener swaps null
     * for it, so callers skip the null check.
     */
    private HiDriveEntityItemViewListener<FileInfo> entityItemViewListener = NullHiDriveEntityItemViewListener.getInstance();

    /**
     * Supplies showIcons, the enabled strategy and the selection availability read while binding.
     */
    private final EntityItemViewComponent<FileInfo> itemViewComponent;

    private final TextView tvName;
    private final ImageView ivShareIcon;
    private final ImageView ivFavoriteIcon;
    private final ImageView ivEncryptedFileIcon;
    private final View ivImageBorder;
    private final RelativeLayout rlRootContent;
    private final RelativeLayout rlBottomContent;
    private final CheckBox checkBox;

    /**
     * Holds at most the latest share link subscription; it is cleared on each rebind and on
     * detach.
     */
    private final CompositeDisposable updateShareLinkDisposable = new CompositeDisposable();

    public HiDriveClipboardGridEntityItemView(final Context context,
                                              final EntityItemViewComponent<FileInfo> itemViewComponent,
                                              final PicassoDecorator picassoDecorator,
                                              final Picasso picasso) {
        // The predicate wraps the same singleton controller that favoritesController holds.
        super(context, new FileProcessingToFavoritesPredicate(FavoritesController.getInstance()), picassoDecorator, picasso);
        this.itemViewComponent = itemViewComponent;

        // Of these lookups, only ivFavoriteIcon is null-checked before later use; the others are
        // used directly or through ViewWrapper.
        tvName = findViewById(R.id.tvName);
        ivShareIcon = findViewById(R.id.ivShareIcon);
        ivFavoriteIcon = findViewById(R.id.ivFavoriteIcon);
        ivEncryptedFileIcon = findViewById(R.id.ivEncryptedFileIcon);
        ivImageBorder = findViewById(R.id.ivImageBorder);
        rlRootContent = findViewById(R.id.rlRootContent);
        rlBottomContent = findViewById(R.id.rlBottomContent);
        checkBox = findViewById(R.id.checkbox);
    }

    /**
     * Registered with the progress service only while attached. Only success matters: the
     * thumbnail is reloaded when the finished job concerns this item, and failure, cancel and
     * completion are ignored.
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

    private final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Taps that arrive before an item is bound are ignored.
            if (itemWrapper.isPresent()) {
                final FileInfo item = itemWrapper.get().getItem();
                if (itemWrapper.get().isSelectMode()) {
                    // In select mode a tap does not itself change the box. It is reverted silently
                    // and the select-mode listener decides; the box follows isSelected again when
                    // configureViews runs. Example: tapping an unchecked box gives isChecked true,
                    // the box is reset to false, and changeSelectStatus(item) is called.
                    setCheckBoxCheckedWithoutCallingListener(compoundButton, !isChecked);
                    if (itemViewSelectModeListener != null) {
                        itemViewSelectModeListener.changeSelectStatus(item);
                    }
                } else if (isChecked) {
                    entityItemViewListener.onCheckboxChecked(item);
                }
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The same jobResultListener instance is added here and removed on detach, so the pair
        // matches.
        filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
            @Override
            public void execute(ProgressDisplayViewService progressDisplayViewService) {
                progressDisplayViewService.addJobResultListener(jobResultListener);
            }
        });
        favoritesController.addFileFavoriteStatusChangedListener(fileFavoriteStatusChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
            @Override
            public void execute(ProgressDisplayViewService progressDisplayViewService) {
                progressDisplayViewService.removeJobResultListener(jobResultListener);
            }
        });
        favoritesController.removeFileFavoriteStatusChangedListener(fileFavoriteStatusChangedListener);
        // Drops a pending share link subscription so its completion cannot change the icon of a
        // detached view.
        updateShareLinkDisposable.clear();
        // The superclass runs last, after this view's own cleanup.
        super.onDetachedFromWindow();
    }

    /**
     * Redraws only when a changed file matches this item by FavoritePathPredicate; on error it
     * redraws from the controller's current state.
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


    /**
     * The icon is shown only for a favorite when showIcons is set. While the file downloads it
     * blinks; otherwise its alpha is 1.0 if the file is loaded and 0.5 if not. A non-favorite
     * loses both the icon and any animation.
     */
    private void updateFavoriteIcon() {
        if (itemWrapper.isPresent()) {
            final FileInfo item = itemWrapper.get().getItem();
            if (ivFavoriteIcon != null) {
                if (favoritesController.isInFavorites(item) && itemViewComponent.showIcons) {
                    ivFavoriteIcon.setVisibility(View.VISIBLE);
                    favoritesController.isFileDownloading(item, new ParamAction<Boolean>() {
                        @Override
                        public void execute(Boolean isFileDownloading) {
                            if (isFileDownloading) {
                                // The animation check keeps repeated updates from restarting the
                                // blink.
                                if (ivFavoriteIcon.getAnimation() == null) {
                                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
                                    ivFavoriteIcon.startAnimation(animation);
                                }
                            } else {
                                if (ivFavoriteIcon.getAnimation() != null) {
                                    ivFavoriteIcon.clearAnimation();
                                }
                                ivFavoriteIcon.setAlpha(favoritesController.isFileLoaded(item) ? 1.0F : 0.5F);
                            }
                        }
                    });
                } else {
                    if (ivFavoriteIcon.getAnimation() != null) {
                        ivFavoriteIcon.clearAnimation();
                    }
                    ivFavoriteIcon.setVisibility(View.GONE);

                }
            }
        }
    }

    private void updateFavoriteIconIfNeeded(List<? extends FileInfo> changedFiles) {
        if (itemWrapper.isPresent()) {
            // The predicate is built from the current item each time, so a rebound view compares
            // against its new file.
            final FavoritePathPredicate favoritePathPredicate = new FavoritePathPredicate(itemWrapper.get().getItem());
            if (favoritePathPredicate.satisfied(changedFiles)) {
                updateFavoriteIcon();
            }
        }
    }

    private void updateThumbnailIfNeeded(BaseBackgroundJob baseBackgroundJob) {
        if (itemWrapper.isPresent()) {
            ShouldUpdateThumbnailPredicate predicate = new ShouldUpdateThumbnailPredicate(baseBackgroundJob);
            // Reloads only if the finished job satisfies the predicate for this item, which avoids
            // redrawing every cell for each job.
            if (predicate.satisfied(itemWrapper.get().getItem())) {
                updateImageThumbnail();
            }
        }
    }

    @Override
    protected void inflateView() {
        // Inflates the layout with this view as its parent.
        inflate(getContext(), R.layout.view_hidrive_grid_file_item, this);
    }

    @Override
    protected void configureViews() {
        if (itemWrapper.isPresent()) {
            final FileInfo fileInfo = itemWrapper.get().getItem();
            updateShareLinkIcon(fileInfo);
            tvName.setText(fileInfoDecorator.getDisplayName(fileInfo));
            // This visibility may be overridden just below when icons are hidden.
            new ViewWrapper<>(ivEncryptedFileIcon).setVisibility(shouldShowEncryptionIconPredicate.satisfied(fileInfo) ? View.VISIBLE : View.GONE);
            updateFavoriteIcon();
            // Hides all three icons whatever was decided above. The favorite and share updates
            // also test showIcons, so their later results keep the icons hidden.
            if (!itemViewComponent.showIcons) {
                new ViewWrapper<>(ivEncryptedFileIcon).setVisibility(View.GONE);
                new ViewWrapper<>(ivShareIcon).setVisibility(View.GONE);
                new ViewWrapper<>(ivFavoriteIcon).setVisibility(View.GONE);
            }
            // The overload applies selection styling, enabled state and checkbox state to the same
            // wrapper.
            configureViews(itemWrapper.get());
        }
    }

    @Override
    protected String createPicassoTag(FileInfo item) {
        // The full path serves as the tag, so image requests are grouped per file.
        return item.getFullPath();
    }

    @Override
    protected ImageResource getImageResource(ItemWrapper<FileInfo> item) {
        // The decorator gets both the wrapper and its item along with the injected thumbnail
        // dimensions.
        return fileInfoDecorator.getImageResource(item, item.getItem(), thumbnailSize.getWidth(), thumbnailSize.getHeight());
    }

    private void updateShareLinkIcon(final FileInfo fileInfo) {
        // Clearing first cancels the previous file's subscription, so a reused view cannot show an
        // old file's share state.
        updateShareLinkDisposable.clear();
        updateShareLinkDisposable.add(shareLinksManager.updateShareLink(fileInfo)
                .compose(new IoToMainCompletableTransformer())
                .subscribe(() ->
                        new ViewWrapper<>(ivShareIcon).setVisibility(fileInfo.hasSharedLink() && itemViewComponent.showIcons
                                ? View.VISIBLE : View.GONE)
                ));
    }

    private void configureViews(final ItemWrapper<FileInfo> infoItemWrapper) {
        // Selected items get the selected background and the image border; the footer color is the
        // same in both branches.
        if (infoItemWrapper.isSelected()) {
            rlRootContent.setBackgroundResource(R.drawable.selector_shape_selected_grid_item);
            rlBottomContent.setBackgroundResource(R.color.grid_item_footer_color);
            ivImageBorder.setVisibility(View.VISIBLE);
        } else {
            rlRootContent.setBackgroundResource(R.drawable.selector_file_item_border_background);
            rlBottomContent.setBackgroundResource(R.color.grid_item_footer_color);
            ivImageBorder.setVisibility(View.GONE);
        }
        // The enabled state drives both clickability of the root content and its opacity, read
        // from float dimension resources.
        final boolean isEnabled = itemViewComponent.enableStrategy.enabled(infoItemWrapper.getItem());
        rlRootContent.setEnabled(isEnabled);
        rlRootContent.setAlpha(getFloatFromDimens(isEnabled
                ? R.dimen.clipboard_enabled_item_opacity
                : R.dimen.clipboard_disabled_item_opacity));
        // INVISIBLE rather than GONE keeps the checkbox's space, so the cell layout does not
        // shift.
        checkBox.setVisibility(itemViewComponent.selectionAvailability.available(infoItemWrapper.getItem())
                ? View.VISIBLE
                : View.INVISIBLE);
        // Also installs onCheckedChangeListener; until this first runs, the checkbox has no
        // listener from this class.
        setCheckBoxCheckedWithoutCallingListener(checkBox, infoItemWrapper.isSelected());
    }

    private float getFloatFromDimens(int resId) {
        TypedValue outValue = new TypedValue();
        // Passing true resolves resource references to the final value before the float is read.
        getResources().getValue(resId, outValue, true);
        return outValue.getFloat();
    }

    @Override
    public void setItemViewSelectModeListener(ItemViewSelectModeListener<FileInfo> itemViewSelectModeListener) {
        this.itemViewSelectModeListener = itemViewSelectModeListener;
    }

    private void setCheckBoxCheckedWithoutCallingListener(CompoundButton compoundButton, boolean checked) {
        // Removing the listener stops onCheckedChanged from firing for this programmatic change,
        // which in select mode would revert the box and toggle selection again.
        compoundButton.setOnCheckedChangeListener(null);
        compoundButton.setChecked(checked);
        compoundButton.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @Override
    public void setHiDriveEntityItemViewListener(HiDriveEntityItemViewListener<FileInfo> entityItemViewListener) {
        this.entityItemViewListener = entityItemViewListener == null ? NullHiDriveEntityItemViewListener.getInstance() : entityItemViewListener;
    }
}

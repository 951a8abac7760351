/*
 * Displays one FileInfo as a row of a clipboard list: its name, date, size, thumbnail, share,
 * favorite and encryption icons, a selection checkbox and a playback progress bar. configureViews
 * fills the row from the current itemWrapper. Listeners registered in onAttachedToWindow and
 * removed in onDetachedFromWindow then redraw parts of it: a successful background job may redraw
 * the thumbnail, a favorite status change redraws the favorite icon, and the active-source
 * presenter swaps the info panel for the progress bar. The share icon is set from an Rx
 * completable whose subscription is dropped on each rebind and on detach.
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

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class HiDriveClipboardListEntityItemView extends AbstractHiDriveListEntityItemView<FileInfo> {

    @Inject
    private IShareLinksManager shareLinksManager;
    @Inject
    private IFileInfoDecorator fileInfoDecorator;
    @Inject
    @ListItem
    private ThumbnailSize thumbnailSize;
    @Inject
    private ShouldShowEncryptionIconPredicate shouldShowEncryptionIconPredicate;
    @Inject
    private FilesLoadingModel<ProgressDisplayViewService> filesLoadingModel;
    @Inject
    private MultiplePlayer.Model<FileInfo, PlayerMode.Mode> playerModel;

    private final EntityItemViewComponent<FileInfo> itemViewComponent;
    private final MultiplePlayer.ActiveSourcePresenter<FileInfo> activeSourcePresenter;
    private final TextView tvName;
    private final TextView tvDate;
    private final ImageView ivShareIcon;
    private final ImageView ivFavoriteIcon;
    private final ImageView ivEncryptedFileIcon;
    private final TextView tvSize;
    private final ProgressBar progressBar;
    private final CheckBox checkBox;
    private final View rootView;
    private final LinearLayout llInfoPanel;

    /**
     * Starts as the null-object listener, and the setter turns null back into it, so the checkbox
     * callback can call it without a null check.
     */
    private HiDriveEntityItemViewListener<FileInfo> entityItemViewListener = NullHiDriveEntityItemViewListener.getInstance();
    /**
     * Unlike the entity listener this one may stay null, so every use is guarded.
     */
    private ItemViewSelectModeListener<FileInfo> itemViewSelectModeListener;
    private FavoritesController favoritesController = FavoritesController.getInstance();
    /**
     * Holds at most the one live share-link subscription, because updateShareLinkIcon clears it
     * before adding a new one.
     */
    private final CompositeDisposable updateShareLinkDisposable = new CompositeDisposable();
    /**
     * Only successful jobs matter here; failures, cancellations and completion leave the row as it
     * is.
     */
    private final JobResultListener jobResultListener = new JobResultListener() {
        @Override
        public void onJobSuccess(final BaseBackgroundJob job) {
            updateThumbnailIfNeeded(job);
        }

        @Override
        public void onJobFailed(final BaseBackgroundJob job) {

        }

        @Override
        public void onJobCanceled(final BaseBackgroundJob job) {

        }

        @Override
        public void onLoadingComplete() {

        }
    };
    /**
     * Reacts only while an item is bound; with no item a toggle is ignored.
     */
    private final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {

            if (itemWrapper.isPresent()) {
                final FileInfo hiDriveFileInfo = itemWrapper.get().getItem();

                if (itemWrapper.get().isSelectMode()) {
                    // In select mode the check state is driven by the selection listener, so undo the toggle
                    setCheckBoxCheckedWithoutCallingListener(checkBox, !isChecked);
                    if (itemViewSelectModeListener != null) {
                        itemViewSelectModeListener.changeSelectStatus(hiDriveFileInfo);
                    }
                } else {
                    // Outside select mode only checking is reported; unchecking notifies no one.
                    if (isChecked) {
                        entityItemViewListener.onCheckboxChecked(hiDriveFileInfo);
                    }
                }
            }
        }
    };
    /**
     * Driven by activeSourcePresenter once setView has been called in onAttachedToWindow.
     */
    private final MultiplePlayer.ActiveSourceView<FileInfo> activeSourceView = new MultiplePlayer.ActiveSourceView<FileInfo>() {

        @Override
        public void displayAsActiveSource() {
            // INVISIBLE rather than GONE keeps the info panel's space, so the row keeps its height
            // while the progress bar shows.
            llInfoPanel.setVisibility(INVISIBLE);
            progressBar.setVisibility(VISIBLE);
        }

        @Override
        public void displayAsInactiveSource() {
            llInfoPanel.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
        }

        @Override
        public void setProgress(final int currentDuration, final int duration) {
            // The max is set before the progress so the new position is measured against the new
            // duration, e.g. setProgress(30, 120) gives max 120 and progress 30.
            progressBar.setMax(duration);
            progressBar.setProgress(currentDuration);
        }
    };
    /**
     * On error the icon is redrawn from the controller's current state instead of from the changed
     * list.
     */
    FileFavoriteStatusChangedListener fileFavoriteStatusChangedListener = new FileFavoriteStatusChangedListener() {
        @Override
        public void onFileFavoriteStatusChange(final List<? extends FileInfo> list) {
            updateFavoriteIconIfNeeded(list);
        }

        @Override
        public void onError(final Throwable throwable) {
            updateFavoriteIcon();
        }
    };


    /**
     * The favorites predicate and the Picasso objects go to the base class; the presenter is bound
     * to the injected player model.
     */
    public HiDriveClipboardListEntityItemView(final Context context, final EntityItemViewComponent<FileInfo> itemViewComponent, final PicassoDecorator picassoDecorator, final Picasso picasso) {
        super(context, new FileProcessingToFavoritesPredicate(FavoritesController.getInstance()), picassoDecorator, picasso);
        this.itemViewComponent = itemViewComponent;
        activeSourcePresenter = new MultiplePlayerActiveSourcePresenter<FileInfo>(playerModel);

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
        // The job listener is added through the loading model's service and removed the same way
        // on detach, so a detached row gets no job callbacks.
        filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
            @Override
            public void execute(final ProgressDisplayViewService param) {
                param.addJobResultListener(jobResultListener);
            }
        });
        // Presenter calls run create, appear, set view here and the reverse order on detach.
        activeSourcePresenter.onCreate();
        activeSourcePresenter.onAppear();
        activeSourcePresenter.setView(activeSourceView);
        favoritesController.addFileFavoriteStatusChangedListener(fileFavoriteStatusChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        filesLoadingModel.execute(new ParamAction<ProgressDisplayViewService>() {
            @Override
            public void execute(final ProgressDisplayViewService param) {
                param.removeJobResultListener(jobResultListener);
            }
        });
        activeSourcePresenter.setView(null);
        activeSourcePresenter.onDisappear();
        activeSourcePresenter.onDestroy();
        // Clearing the disposable drops a pending share-link result so it cannot change this row's
        // icon after detach; the superclass is called last.
        favoritesController.removeFileFavoriteStatusChangedListener(fileFavoriteStatusChangedListener);
        updateShareLinkDisposable.clear();
        super.onDetachedFromWindow();
    }

    /**
     * Shows the icon only when the file is a favorite and icons are enabled. The download state
     * arrives through a callback: while downloading the icon blinks, with the animation started
     * only if none is running; otherwise it stops blinking and is fully opaque if the file is
     * loaded or half transparent if not.
     */
    private void updateFavoriteIcon() {
        if(itemWrapper.isPresent() && ivFavoriteIcon != null){
            final FileInfo fileInfo = itemWrapper.get().getItem();
            if(favoritesController.isInFavorites(fileInfo) && itemViewComponent.showIcons){
                ivFavoriteIcon.setVisibility(VISIBLE);
                favoritesController.isFileDownloading(fileInfo, new ParamAction<Boolean>() {
                    @Override
                    public void execute(final Boolean isDownloading) {
                        if(isDownloading){
                            if(ivFavoriteIcon.getAnimation() == null){
                                Animation blinkAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.blink);
                                ivFavoriteIcon.startAnimation(blinkAnimation);
                            }
                        }else{
                            if(ivFavoriteIcon.getAnimation() != null){
                                ivFavoriteIcon.clearAnimation();
                            }
                            ivFavoriteIcon.setAlpha(favoritesController.isFileLoaded(fileInfo) ? 1f: 0.5f);
                        }
                    }
                });
            }else{
                if(ivFavoriteIcon.getAnimation() != null){
                    ivFavoriteIcon.clearAnimation();
                }
                ivFavoriteIcon.setVisibility(GONE);
            }
        }
    }

    /**
     * Redraws only when FavoritePathPredicate matches this row's item against the changed list, so
     * unrelated favorite changes are skipped.
     */
    private void updateFavoriteIconIfNeeded(final List<? extends FileInfo> list) {
        if(itemWrapper.isPresent() && new FavoritePathPredicate(itemWrapper.get().getItem()).satisfied(list)){
            updateFavoriteIcon();
        }
    }

    /**
     * ShouldUpdateThumbnailPredicate checks whether the finished job concerns this row's item
     * before the thumbnail is reloaded.
     */
    private void updateThumbnailIfNeeded(final BaseBackgroundJob job) {
        if(itemWrapper.isPresent() && new ShouldUpdateThumbnailPredicate(job).satisfied(itemWrapper.get().getItem())){
            updateImageThumbnail();
        }
    }

    private String getSizeText(final FileInfo fileInfo) {
        return HiDriveSpecificStringUtils.getSizeInString(fileInfo.getContentLength(), getContext());
    }

    private String getDateText(final FileInfo fileInfo) {
        return getSeparatorText() + fileInfoDecorator.getLastModifiedTextRepresentation(fileInfo);
    }

    /**
     * Empty on large screens; elsewhere the date text is prefixed with ", ".
     */
    private String getSeparatorText() {
        return (new ScreenConfiguration()).large(getContext()) ? "" : ", ";
    }

    @Override
    protected void inflateView() {
        inflate(getContext(), R.layout.view_hidrive_list_file_item, this);
    }

    /**
     * The presenter gets the item first so progress updates belong to the file now shown; the
     * favorite icon is redrawn last.
     */
    @Override
    protected void configureViews() {
        if (itemWrapper.isPresent()) {
            final FileInfo selectedItem = itemWrapper.get().getItem();
            activeSourcePresenter.setSourceInfo(selectedItem);
            tvName.setText(fileInfoDecorator.getDisplayName(selectedItem));
            new TextViewWrapper<>(tvDate).setText(getDateText(selectedItem));
            new TextViewWrapper<>(tvSize).setText(getSizeText(selectedItem));
            configureViews(itemWrapper.get());
            updateFavoriteIcon();
        }
    }

    private void configureViews(final ItemWrapper<FileInfo> item) {
        // A selected row gets a solid highlight color; otherwise the selector drawable is put
        // back, which a recycled row needs.
        if (item.isSelected()) {
            rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.folder_item_highlighted_background));
        } else {
            rootView.setBackgroundResource(R.drawable.selector_file_item_background);
        }
        FileInfo fileInfo = item.getItem();
        boolean itemEnabled = itemViewComponent.enableStrategy.enabled(fileInfo);
        rootView.setEnabled(itemViewComponent.enableStrategy.enabled(fileInfo));
        // Both opacities come from float dimension resources via getFloatFromDimens.
        rootView.setAlpha(itemEnabled? getFloatFromDimens(R.dimen.clipboard_enabled_item_opacity) : getFloatFromDimens(R.dimen.clipboard_disabled_item_opacity));
        // INVISIBLE keeps the checkbox's space so rows that can't be selected stay aligned with
        // those that can.
        checkBox.setVisibility(itemViewComponent.selectionAvailability.available(fileInfo) ? VISIBLE : INVISIBLE);
        // Binding sets the check state without firing the callback, so redrawing never counts as a
        // user toggle.
        setCheckBoxCheckedWithoutCallingListener(checkBox, item.isSelected());
        updateShareLinkIcon(fileInfo);
        new ViewWrapper<>(ivEncryptedFileIcon).setVisibility(shouldShowEncryptionIconPredicate.satisfied(fileInfo) ? VISIBLE : GONE);
        // With icons turned off all three icons are hidden, whatever was set above.
        if(!itemViewComponent.showIcons) {
            new ViewWrapper<>(ivEncryptedFileIcon).setVisibility(GONE);
            new ViewWrapper<>(ivShareIcon).setVisibility(GONE);
            new ViewWrapper<>(ivFavoriteIcon).setVisibility(GONE);
        }

    }

    /**
     * Clearing first cancels the previous subscription, so a reused row never applies an older
     * item's result. The icon is shown once updateShareLink completes, if the file has a shared
     * link and icons are enabled.
     */
    private void updateShareLinkIcon(final FileInfo fileInfo) {
        updateShareLinkDisposable.clear();
        updateShareLinkDisposable.add(shareLinksManager.updateShareLink(fileInfo)
                .compose(new IoToMainCompletableTransformer())
                .subscribe(() -> new ViewWrapper<ImageView>(ivShareIcon).setVisibility(fileInfo.hasSharedLink() && itemViewComponent.showIcons ? VISIBLE: GONE)));
    }

    /**
     * Requests a thumbnail of the injected list-item size.
     */
    @Override
    protected ImageResource getImageResource(ItemWrapper<FileInfo> item) {
        return fileInfoDecorator.getImageResource(item, item.getItem(), thumbnailSize.getWidth(), thumbnailSize.getHeight());
    }

    /**
     * Resolves resource references and reads the value as a float, so the id must name a
     * float-typed dimension.
     */
    private float getFloatFromDimens(final int id) {
        TypedValue value = new TypedValue();
        getResources().getValue(id, value, true);
        return value.getFloat();
    }

    @Override
    public void setItemViewSelectModeListener(final ItemViewSelectModeListener<FileInfo> itemViewSelectModeListener) {
        this.itemViewSelectModeListener = itemViewSelectModeListener;
    }

    @Override
    public void setHiDriveEntityItemViewListener(final HiDriveEntityItemViewListener<FileInfo> entityItemViewListener) {
        this.entityItemViewListener = entityItemViewListener == null ? NullHiDriveEntityItemViewListener.getInstance() : entityItemViewListener;
    }

    /**
     * The listener is detached for the change and restored afterwards, so onCheckedChangeListener
     * never sees this call.
     */
    private void setCheckBoxCheckedWithoutCallingListener(final CompoundButton checkBox, final boolean checked) {
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
    }

}

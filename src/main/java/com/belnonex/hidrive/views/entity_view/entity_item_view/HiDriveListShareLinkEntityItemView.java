/*
 * Renders one share-link row in a list: the linked file's name, share status text, password-lock
 * and encryption icons, selection state, and a playback progress bar. When bound, configureViews
 * asks the share-links manager to refresh the link for the row's file. The text and icons are
 * filled in only once that refresh completes. The checkbox sends clicks either to the select-mode
 * listener or to the entity listener, and every programmatic change goes through a helper that
 * suppresses the callback. A player presenter is created in the constructor and driven by attach
 * and detach; while this row's file is the active source, it swaps the info panel for the progress
 * bar.
 */
package com.belnonex.hidrive.views.entity_view.entity_item_view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sellalin.zuzik.itemsview.recyclerview.ItemWrapper;
import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemViewSelectModeListener;
import com.sellalin.zuzik.multipleplayermvp.interfaces.MultiplePlayer;
import com.sellalin.zuzik.multipleplayermvp.presenter.MultiplePlayerActiveSourcePresenter;
import com.google.inject.Inject;
import com.squareup.picasso.Picasso;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.ShareLinkEntity;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.dal.decor.ImageResource;
import com.belnonex.hidrive.core.interfaces.predicate.NullRxPredicate;
import com.belnonex.hidrive.core.manager.interfaces.sharelink.IShareLinksManager;
import com.belnonex.hidrive.core.picasso.decorator.NullPicassoDecorator;
import com.belnonex.hidrive.core.utils.rx.IoToMainCompletableTransformer;
import com.belnonex.hidrive.core.utils.thumbnails.ListItem;
import com.belnonex.hidrive.core.utils.thumbnails.ThumbnailSize;
import com.belnonex.hidrive.core.views.view_wrappers.TextViewWrapper;
import com.belnonex.hidrive.core.views.view_wrappers.ViewWrapper;
import com.belnonex.hidrive.player.player_mode.PlayerMode;
import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.HiDriveEntityItemViewListener;
import com.belnonex.hidrive.views.entity_view.entity_item_view.null_objects.NullHiDriveEntityItemViewListener;
import com.belnonex.hidrive.views.entity_view.predicate.ShouldShowEncryptionIconPredicate;
import com.belnonex.hidrive.views.share.factory.ShareLinkStatusTextFactory;

import io.reactivex.disposables.CompositeDisposable;

import roboguice.RoboGuice;

public class HiDriveListShareLinkEntityItemView extends AbstractHiDriveListEntityItemView<ShareLinkEntity> {

    @Inject
    private IFileInfoDecorator fileInfoDecorator;
    @Inject
    private IShareLinksManager shareLinksManager;
    @Inject
    private ShouldShowEncryptionIconPredicate shouldShowEncryptionIconPredicate;
    @Inject
    private MultiplePlayer.Model<FileInfo, PlayerMode.Mode> playerModel;
    /**
     * Thumbnail dimensions for list items; getImageResource passes its width and height to the
     * decorator.
     */
    @Inject
    @ListItem
    private ThumbnailSize thumbnailSize;
    private final TextView tvName;
    private final TextView tvShareStatus;
    private final ImageView ivShareLockIcon;
    private final ImageView ivEncryptedFileIcon;
    private final ProgressBar progressBar;
    private final CheckBox checkBox;
    private final LinearLayout llContent;
    private final LinearLayout llInfoPanel;
    /**
     * May stay null; the checkbox callback checks for that before toggling the selection.
     */
    private ItemViewSelectModeListener<ShareLinkEntity> itemViewSelectModeListener;
    /**
     * Holds the pending share-link refresh. configureViews clears it before adding, so at most one
     * refresh is tracked, and detaching cancels it.
     */
    private final CompositeDisposable updateShareLinkDisposable = new CompositeDisposable();
    /**
     * Starts as the no-op listener, and the setter never stores null, so the checkbox callback can
     * call it without a null check.
     */
    private HiDriveEntityItemViewListener<ShareLinkEntity> entityItemViewListener = NullHiDriveEntityItemViewListener.getInstance();
    private final CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // A click on a row that has not been bound to an item is ignored.
            if(HiDriveListShareLinkEntityItemView.this.itemWrapper.isPresent()){
                ShareLinkEntity fileInfo = HiDriveListShareLinkEntityItemView.this.itemWrapper.get().getItem();
                if(HiDriveListShareLinkEntityItemView.this.itemWrapper.get().isSelectMode()){
                    // in select mode the checkbox state is driven by the selection, not by the click
                    setCheckBoxCheckedWithoutCallingListener(buttonView, !isChecked);
                    // Without a select-mode listener, the click is only reverted and the selection
                    // stays unchanged.
                    if (HiDriveListShareLinkEntityItemView.this.itemViewSelectModeListener!=null)
                        HiDriveListShareLinkEntityItemView.this.itemViewSelectModeListener.changeSelectStatus(fileInfo);
                }else if (isChecked){
                    HiDriveListShareLinkEntityItemView.this.entityItemViewListener.onCheckboxChecked(fileInfo);
                }
            }
        }
    };

    private final MultiplePlayer.ActiveSourceView<FileInfo> activeSourceView = new MultiplePlayer.ActiveSourceView<FileInfo>() {
        @Override
        public void displayAsActiveSource() {
            // INVISIBLE rather than GONE keeps the panel's space in the layout while the progress
            // bar is shown.
            llInfoPanel.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void displayAsInactiveSource() {
            llInfoPanel.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void setProgress(int position, int duration) {
            // Max is set before progress so the new position is not clamped to the old max; for
            // example, position 30 with duration 120 fills a quarter of the bar.
            progressBar.setMax(duration);
            progressBar.setProgress(position);
        }
    };
    /**
     * Built in the constructor from the injected player model, so it can exist only after member
     * injection.
     */
    private final MultiplePlayer.ActiveSourcePresenter<FileInfo> activeSourcePresenter;

    public HiDriveListShareLinkEntityItemView(Context context) {
        super(context, NullRxPredicate.INSTANCE, NullPicassoDecorator.INSTANCE, Picasso.get());
        // The layout must be inflated before the findViewById calls below, which look up its child
        // views.
        inflate(context, R.layout.view_hidrive_share_list_file_item, this);
        RoboGuice.getInjector(getContext()).injectMembers(this);
        RoboGuice.getInjector(getContext()).injectViewMembers(this);
        // Must follow injectMembers, because playerModel is not set until then.
        activeSourcePresenter = new MultiplePlayerActiveSourcePresenter<>(playerModel);
        tvName = (TextView) findViewById(R.id.tvName);
        tvShareStatus = (TextView) findViewById(R.id.tvShareStatus);
        ivShareLockIcon = (ImageView) findViewById(R.id.ivShareLockIcon);
        ivEncryptedFileIcon = (ImageView) findViewById(R.id.ivEncryptedFileIcon);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        llContent = (LinearLayout) findViewById(R.id.llContent);
        llInfoPanel = (LinearLayout) findViewById(R.id.llInfoPanel);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The presenter is created, made to appear and then given the view; onDetachedFromWindow
        // undoes these steps in reverse order.
        activeSourcePresenter.onCreate();
        activeSourcePresenter.onAppear();
        activeSourcePresenter.setView(activeSourceView);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing disposes a refresh still in flight so its callback cannot update a detached
        // row, and it leaves the container usable if the view is attached again.
        updateShareLinkDisposable.clear();
        activeSourcePresenter.setView(null);
        activeSourcePresenter.onDisappear();
        activeSourcePresenter.onDestroy();
        super.onDetachedFromWindow();
    }

    @Override
    protected void inflateView() {
        inflate(getContext(), R.layout.view_hidrive_share_list_file_item, this);
    }

    @Override
    protected void configureViews() {
        if (itemWrapper.isPresent()) {
            final FileInfo file = itemWrapper.get().getItem().getFile();
            // The presenter gets the file right away, independent of the share-link refresh below.
            activeSourcePresenter.setSourceInfo(file);
            // A recycled row may still have a refresh pending for its previous item; clearing it
            // stops that callback from writing stale text into the row.
            updateShareLinkDisposable.clear();
            updateShareLinkDisposable.add(shareLinksManager.updateShareLink(file).
                    compose(new IoToMainCompletableTransformer()).
                    subscribe(() -> {
                        tvName.setText(fileInfoDecorator.getDisplayName(file));
                        // The item is read from itemWrapper at completion time, not captured when
                        // the subscription was made.
                        new TextViewWrapper<>(tvShareStatus).setText(new ShareLinkStatusTextFactory(getContext()).getStatus(itemWrapper.get().getItem()));
                        configureViews(itemWrapper.get());
                    }));
        }
    }

    /**
     * Applies the selection-dependent background and checkbox plus the two status icons; it is
     * called only after the share-link refresh completes.
     */
    private void configureViews(ItemWrapper<ShareLinkEntity> item){
        if(item.isSelected()){
            llContent.setBackgroundResource(R.color.folder_item_highlighted_background);
        }else {
            llContent.setBackgroundResource(R.drawable.selector_file_item_background);
        }
        // Syncs the box silently; a plain setChecked here would run onCheckedChanged and, in
        // select mode, toggle the selection again.
        setCheckBoxCheckedWithoutCallingListener(checkBox, item.isSelected());
        new ViewWrapper<>(ivShareLockIcon).setVisibility(item.getItem().hasPasswordProtection() ? View.VISIBLE:View.GONE);
        new ViewWrapper<>(ivEncryptedFileIcon).setVisibility(shouldShowEncryptionIconPredicate.satisfied(item.getItem().getFile()) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected ImageResource getImageResource(ItemWrapper<ShareLinkEntity> item) {
        // The decorator works on FileInfo wrappers, so the share link's file is rewrapped with the
        // same selected flag to carry the selection through.
        ItemWrapper<FileInfo> fileInfoItemWrapper = new ItemWrapper<>(item.getItem().getFile());
        fileInfoItemWrapper.setSelected(item.isSelected());
        return fileInfoDecorator.getImageResource(fileInfoItemWrapper, item.getItem().getFile(), thumbnailSize.getWidth(), thumbnailSize.getHeight());
    }

    @Override
    public void setItemViewSelectModeListener(ItemViewSelectModeListener<ShareLinkEntity> itemViewSelectModeListener) {
        this.itemViewSelectModeListener = itemViewSelectModeListener;
    }

    @Override
    public void setHiDriveEntityItemViewListener(HiDriveEntityItemViewListener<ShareLinkEntity> entityItemViewListener) {
        // Passing null resets to the no-op listener instead of storing null.
        this.entityItemViewListener = null != entityItemViewListener? entityItemViewListener : NullHiDriveEntityItemViewListener.getInstance();
    }

    /**
     * Detach, set, reattach. The checkbox gets onCheckedChangeListener only through this method,
     * so clicks are handled only after configureViews has run for the row.
     */
    private void setCheckBoxCheckedWithoutCallingListener(CompoundButton checkBox, boolean checked){
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
    }
}

/*
 * Combines a remote picker file list with an encryption status panel, and overrides the picker's
 * toolbar whenever the encryption state blocks access. The inner DefaultRemotePickerFileView does
 * the listing. Its loading callbacks, and doBeforeStart, push the current path's encryption status
 * into the injected EncryptionInfo.Model. The model's state stream is rendered into the
 * EncryptionInfoView on the main thread. For UserKeyNotImported or IncorrectUserKey, the display
 * bundle sent to the real container gets an empty navigation bar strategy. A private proxy
 * container sits between the inner view and the real container, so bundles the inner view reports
 * pass through the same check.
 */
package com.belnonex.hidrive.views.entity_view.screen.remote_picker;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.sellalin.zuzik.itemsview.recyclerview.adapter.DataSource;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationView;
import com.sellalin.zuzik.navigationview.core.interfaces.NavigationViewContainer;
import com.sellalin.zuzik.navigationview.core.interfaces.PagerNavigationView;
import com.sellalin.zuzik.navigationview.core.view.LeafNavigationView;
import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.interfaces.actions.Transformation;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.utils.Cast;
import com.belnonex.hidrive.core.views.contextbar.ToolbarItemClickListener;
import com.belnonex.hidrive.core.views.contextbar.toolbar.ToolbarItem;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewComponentBuilder;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityViewDisplayBundle;
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.DefaultEntityViewModelListener;
import com.belnonex.hidrive.core.views.filemanager.entity_view.model.EntityViewModelListener;
import com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view.NavigateBackClickListener;
import com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view.OrientationChangedListener;
import com.belnonex.hidrive.core.views.filemanager.selectmode.ClearSelectionView;
import com.belnonex.hidrive.encryption.EncryptedRemoteFilePathPredicate;
import com.belnonex.hidrive.utils.MainThreadScheduler;
import com.belnonex.hidrive.views.contextbar.strategy.configuration.CABConfigurationStrategy;
import com.belnonex.hidrive.views.encryption.EncryptionInfo;
import com.belnonex.hidrive.views.encryption.EncryptionInfoView;
import com.belnonex.hidrive.views.entity_view.title_factory.HiDriveRemoteFilesViewTitleFactory;
import com.belnonex.hidrive.views.entity_view.title_factory.TitleFactory;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

import roboguice.RoboGuice;

/**
 * The navigation, toolbar, back, selection and orientation interfaces are all served by delegating
 * to the inner view; this class adds only the encryption layer.
 */
class EncryptedRemotePickerFilesView extends LeafNavigationView implements PagerNavigationView, ToolbarItemClickListener,
        NavigateBackClickListener, ClearSelectionView, OrientationChangedListener {

    @Inject
    private EncryptionInfo.Model encryptionInfoModel;
    @Inject
    private EncryptedRemoteFilePathPredicate encryptedRemoteFilePathPredicate;
    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileMgr;
    @Inject
    private IFileInfoDecorator fileInfoDecorator;

    private final Transformation<String, String> pathTransformation;

    private final DefaultRemotePickerFileView remoteFilesView;
    private final DefaultRemotePickerFilesViewModel entityViewModel;
    private final RemotePickerFileViewContainer remoteFilesViewContainer;
    /**
     * Holds the two subscriptions made in subscribeEncryptionInfoModel. clear() disposes them but
     * keeps the container usable, so a stop followed by a new start subscribes again into the same
     * instance.
     */
    private CompositeDisposable encryptionInfoModelSubscription = new CompositeDisposable();
    /**
     * The latest bundle the inner view reported through the proxy, stored even while it is being
     * overridden. It stays null until the first report, and handleEncryptionViewState then falls
     * back to a default title.
     */
    private EntityViewDisplayBundle lastEntityViewDisplayBundle;

    /**
     * Null until the model first emits. Because instanceof is false for null,
     * shouldHandleEncryptionViewState returns false, so bundles pass straight through before any
     * state is known.
     */
    private EncryptionInfo.State lastEncryptionInfoState;
    private EncryptionInfoView encryptionInfoView;

    /**
     * Re-evaluates the encryption predicate for the inner view's current path on every load. It
     * passes false as the second argument when loading begins and true when it completes, so the
     * model sees both edges of each load.
     */
    private final EntityViewModelListener<FileInfo> entityViewModelListener = new DefaultEntityViewModelListener<FileInfo>() {
        @Override
        public void onLoadItemsCompleted() {
            encryptionInfoModel.updateState(
                    encryptedRemoteFilePathPredicate.satisfied(remoteFilesView.getPath()),
                    true,
                    remoteFilesView.getPath()
            );
        }

        @Override
        public void onBeganLoadItems() {
            encryptionInfoModel.updateState(
                    encryptedRemoteFilePathPredicate.satisfied(remoteFilesView.getPath()),
                    false,
                    remoteFilesView.getPath()
            );
        }
    };

    /**
     * Order matters here: the layout is inflated first so findViewById can find the encryption
     * view and root group, and members are injected before anything reads the injected fields.
     */
    EncryptedRemotePickerFilesView(Context context,
                                   Object token,
                                   NavigationViewContainer navigationViewContainer,
                                   NavigationView parentView,
                                   String path,
                                   Transformation<String, String> pathTransformation,
                                   EntityViewComponentBuilder<FileInfo, DataSource<List<FileInfo>>> entityViewComponentBuilder,
                                   DefaultRemotePickerFilesViewModel entityViewModel,
                                   RemotePickerFileViewEventTracker remoteFilesEventTracker) {
        super(context, token, navigationViewContainer, parentView);

        inflate(context, R.layout.view_encrypted_files, this);
        RoboGuice.getInjector(context).injectMembers(this);
        encryptionInfoView = findViewById(R.id.eivEncryptionView);
        this.entityViewModel = entityViewModel;
        // The hosting context serves as the real container; the inner view never sees it directly.
        this.remoteFilesViewContainer = Cast.castOrError(context, RemotePickerFileViewContainer.class);
        this.pathTransformation = pathTransformation;
        // The inner view gets a proxy wrapping the real container, so its content-changed
        // callbacks come back through this class before reaching the container.
        this.remoteFilesView = new DefaultRemotePickerFileView(
                context,
                token,
                navigationViewContainer,
                new ProxyRemotePickerFilesViewContainer(remoteFilesViewContainer),
                parentView,
                path,
                pathTransformation,
                entityViewComponentBuilder,
                this.entityViewModel,
                remoteFilesEventTracker
        );
        ViewGroup flEncryptionFileViewRoot = findViewById(R.id.flEncryptionFileViewRoot);
        // Index 0 puts the file list first among the root's children, so any later children of the
        // inflated layout are drawn above it.
        flEncryptionFileViewRoot.addView(remoteFilesView, 0);
    }

    /**
     * Sends a bundle whose navigation bar strategy is empty. If a bundle was seen before, its
     * title and select-mode flag are kept; otherwise the default remote files title is used with
     * select mode off.
     */
    private void handleEncryptionViewState() {
        if (lastEntityViewDisplayBundle != null) {
            remoteFilesViewContainer.onRemotePickerViewContentChanged(
                    new EntityViewDisplayBundle(
                            lastEntityViewDisplayBundle.navigationBarTitle,
                            CABConfigurationStrategy.emptyNavigationBarStrategy(),
                            lastEntityViewDisplayBundle.inSelectMode
                    )
            );
        } else {
            TitleFactory titleFactory = new HiDriveRemoteFilesViewTitleFactory();
            remoteFilesViewContainer.onRemotePickerViewContentChanged(
                    new EntityViewDisplayBundle(
                            titleFactory.create(getContext()),
                            CABConfigurationStrategy.emptyNavigationBarStrategy(),
                            false
                    )
            );
        }
    }

    @Override
    protected void doBeforeStart() {
        super.doBeforeStart();
        // Seeds the model with the path's status and false before the inner view starts loading,
        // so the encryption panel has a state for this path from the outset.
        encryptionInfoModel.updateState(
                encryptedRemoteFilePathPredicate.satisfied(remoteFilesView.getPath()),
                false,
                remoteFilesView.getPath()
        );
    }

    /**
     * The model subscription exists before the load listener is added and before the inner view
     * starts, so state updates caused by the first load are already observed.
     */
    @Override
    protected void doOnStart() {
        super.doOnStart();
        subscribeEncryptionInfoModel();
        entityViewModel.addListener(entityViewModelListener);
        remoteFilesView.onStart();
    }

    @Override
    protected void doOnStop() {
        // Stop undoes start in reverse: the inner view stops first, then the listener is detached,
        // then the subscriptions go.
        remoteFilesView.onStop();
        entityViewModel.removeListener(entityViewModelListener);
        encryptionInfoModelSubscription.clear();
        super.doOnStop();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        remoteFilesView.onCreate();
    }

    @Override
    public void onDestroy() {
        // Subscriptions are released here as well as in doOnStop.
        encryptionInfoModel.onDestroy();
        encryptionInfoModelSubscription.clear();
        remoteFilesView.onDestroy();
        super.onDestroy();
    }

    private void subscribeEncryptionInfoModel() {
        // Both streams are moved to the main thread because their handlers touch views.
        encryptionInfoModelSubscription.addAll(
                encryptionInfoModel.getState()
                        .observeOn(MainThreadScheduler.getInstance())
                        .subscribe(this::onEncryptionInfoModelStateUpdate),
                encryptionInfoModel.getError()
                        .observeOn(MainThreadScheduler.getInstance())
                        .subscribe(this::onEncryptionInfoModelError)
        );
    }

    /**
     * Stores the state before branching, so the proxy judges later bundles against it. In a
     * blocking state the toolbar is overridden. Otherwise the inner view re-reports its own
     * bundle, which returns through the proxy unchanged. For example, after IncorrectUserKey
     * changes to a non-blocking state, this path restores the normal toolbar.
     */
    private void onEncryptionInfoModelStateUpdate(EncryptionInfo.State encryptionInfoState) {
        lastEncryptionInfoState = encryptionInfoState;
        encryptionInfoView.renderState(encryptionInfoState);
        if (shouldHandleEncryptionViewState(encryptionInfoState)) {
            handleEncryptionViewState();
        } else {
            remoteFilesView.notifyContainerAboutContentChanged();
        }
    }

    /**
     * Errors are only logged at debug level, tagged with the EncryptionInfoView class name; the
     * displayed state is left as it was.
     */
    private void onEncryptionInfoModelError(Throwable error) {
        Log.d(EncryptionInfoView.class.getSimpleName(), error.toString());
    }

    /**
     * Only these two state types trigger the override; null and every other state return false.
     */
    private boolean shouldHandleEncryptionViewState(EncryptionInfo.State encryptionInfoState) {
        return encryptionInfoState instanceof EncryptionInfo.State.UserKeyNotImported
               || encryptionInfoState instanceof EncryptionInfo.State.IncorrectUserKey;
    }

    @Override
    public String getDisplayTitle() {
        return remoteFilesView.getDisplayTitle();
    }

    @Override
    public boolean onToolbarItemClick(ToolbarItem item) {
        return remoteFilesView.onToolbarItemClick(item);
    }

    @Override
    public boolean onNavigateBackClicked() {
        return remoteFilesView.onNavigateBackClicked();
    }

    @Override
    public void onOrientationChanged(int orientation) {
        remoteFilesView.onOrientationChanged(orientation);
    }

    @Override
    public void clearSelection() {
        remoteFilesView.clearSelection();
    }

    /**
     * Forwards each callback unchanged to the real container, except content changes, which are
     * checked against the last encryption state.
     */
    private class ProxyRemotePickerFilesViewContainer implements RemotePickerFileViewContainer {
        private RemotePickerFileViewContainer remoteFilesViewContainer;

        private ProxyRemotePickerFilesViewContainer(RemotePickerFileViewContainer activity) {
            this.remoteFilesViewContainer = activity;
        }

        @Override
        public void onRemotePickerFilesViewClicked(FileInfo fileInfo) {
            remoteFilesViewContainer.onRemotePickerFilesViewClicked(fileInfo);
        }

        @Override
        public void onRemotePickerViewContentChanged(EntityViewDisplayBundle displayBundle) {
            // The bundle is stored before the check, so an override built in
            // handleEncryptionViewState can reuse its title and select-mode flag.
            lastEntityViewDisplayBundle = displayBundle;
            if (shouldHandleEncryptionViewState(lastEncryptionInfoState)) {
                handleEncryptionViewState();
            } else {
                remoteFilesViewContainer.onRemotePickerViewContentChanged(displayBundle);
            }
        }

        @Override
        public void onRemotePickerViewPathChanged(String path) {
            remoteFilesViewContainer.onRemotePickerViewPathChanged(path);
        }

        @Override
        public void onRemotePickerViewOkButtonClick(String path) {
            remoteFilesViewContainer.onRemotePickerViewOkButtonClick(path);
        }

        @Override
        public void onRemotePickerViewCancelButtonClick() {
            remoteFilesViewContainer.onRemotePickerViewCancelButtonClick();
        }

        @Override
        public void onRemotePickerViewContentLoaded(String path) {
            remoteFilesViewContainer.onRemotePickerViewContentLoaded(path);
        }

        @Override
        public void onRemotePickerViewStartContentLoading() {
            remoteFilesViewContainer.onRemotePickerViewStartContentLoading();
        }
    }
}

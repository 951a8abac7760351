/*
 * Builds the list of destinations the clipboard chooser offers. loadChooserItems tells the
 * listener that loading has started, refreshes the features loader, then asks
 * RemotePermissionManager to load permissions. It passes the same Action as both callback
 * arguments, so whichever one runs builds the list and hands it to the listener. MY_FILES always
 * comes first, and PUBLIC_FILES is added only when the public folder is writable. The constructor
 * injects the dependencies, so they are set before any method can be called.
 */
package com.belnonex.hidrive.views.entity_view.screen.clipboard_chooser;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.api.bll.permisson.RemotePermissionManager;
import com.belnonex.hidrive.api.bll.permisson.public_folder_strategy.PublicFolderPermissionStrategy;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.manager.interfaces.FeatureLoaderState;
import com.belnonex.hidrive.core.manager.interfaces.IFeaturesLoader;
import com.belnonex.hidrive.views.entity_view.screen.chooser.ChooserItemType;
import com.belnonex.hidrive.views.entity_view.screen.chooser.RemotePickerChooser;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

public class ClipboardChooserModel implements RemotePickerChooser.Model {

    @Inject private RemotePermissionManager remotePermissionManager;
    @Inject private PublicFolderPermissionStrategy publicFolderPermissionStrategy;
    @Inject private IFeaturesLoader<FeatureLoaderState> featuresLoader;

    /**
     * Starts as the shared no-op listener, so loadChooserItems can run before setListener without
     * a null check.
     */
    private RemotePickerChooser.Model.Listener listener = NullClipboardChooserModelListener.INSTANCE;

    public ClipboardChooserModel(final Context context) {
        // Fills the @Inject fields; without this call they stay null and loadChooserItems throws.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    @Override
    public void loadChooserItems() {
        listener.onStartLoadingItems();
        featuresLoader.refresh();
        remotePermissionManager.loadPermissions(loadPermissionResult, loadPermissionResult);
    }

    private List<ChooserItemType> createItemsForChoose() {
        List<ChooserItemType> result = new ArrayList<>();
        result.add(ChooserItemType.MY_FILES);
        // Read each time the callback runs rather than cached, so repeated loads can give
        // different lists.
        if (publicFolderPermissionStrategy.publicFolderWritable()) {
            result.add(ChooserItemType.PUBLIC_FILES);
        }
        return result;
    }

    /**
     * Reads the listener field only when it runs, so a listener set after loadChooserItems but
     * before the callback still receives the list.
     */
    private final Action loadPermissionResult = new Action() {
        @Override
        public void execute() {
            listener.onCompleteLoadingItems(createItemsForChoose());
        }
    };

    @Override
    public void setListener(Listener listener) {
        // A null argument falls back to the no-op listener, so the field is never null.
        this.listener = listener != null ? listener : NullClipboardChooserModelListener.INSTANCE;
    }
}

/*
 * Builds the list of destinations a remote picker can offer. `loadChooserItems` reports the start,
 * then asks the remote permission manager to load permissions. When that call completes, the list
 * is built and handed to the listener. The same action is passed for both callbacks, so a result
 * is built whichever one fires.
 */
package com.belnonex.hidrive.views.entity_view.screen.chooser;

import android.content.Context;

import com.google.inject.Inject;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.utils.availability.Availability;
import com.belnonex.hidrive.manager.permission.RemotePermissionManager;
import com.belnonex.hidrive.manager.permission.Teamfolder;
import com.belnonex.hidrive.views.entity_view.screen.clipboard_chooser.NullClipboardChooserModelListener;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

public class ClipboardChooserModel implements RemotePickerChooser.Model {

    @Inject
    private RemotePermissionManager remotePermissionManager;
    @Inject
    @Teamfolder
    private Availability teamFolderPermissionStrategy;

    /**
     * Never null: `setListener` swaps null for the `NullClipboardChooserModelListener` instance,
     * so callbacks always have a target.
     */
    private RemotePickerChooser.Model.Listener listener = NullClipboardChooserModelListener.INSTANCE;

    /**
     * The list is built only when the permission manager calls back, so the team-folder check sees
     * the freshly loaded permissions. The listener is read at that moment, so a listener changed
     * in between receives the result.
     */
    private final Action loadPermissionResult = () -> listener.onCompleteLoadingItems(createItemsForChoose());

    public ClipboardChooserModel(final Context context) {
        // Injection runs in the constructor, so both `@Inject` fields are set before
        // `loadChooserItems` can use them.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    @Override
    public void loadChooserItems() {
        // Start is reported before the request, so progress is shown even if the result comes back
        // at once.
        listener.onStartLoadingItems();
        remotePermissionManager.loadPermissions(loadPermissionResult, loadPermissionResult);
    }

    private List<ChooserItemType> createItemsForChoose() {
        List<ChooserItemType> result = new ArrayList<>();
        result.add(ChooserItemType.MY_FILES);
        // PUBLIC_FILES (the team folders) is offered only if the availability check passes when the result arrives.
        // MY_FILES is always first.
        if (teamFolderPermissionStrategy.available()) {
            result.add(ChooserItemType.PUBLIC_FILES);
        }
        return result;
    }

    @Override
    public void setListener(RemotePickerChooser.Model.Listener listener) {
        this.listener = listener == null ? NullClipboardChooserModelListener.INSTANCE : listener;
    }
}

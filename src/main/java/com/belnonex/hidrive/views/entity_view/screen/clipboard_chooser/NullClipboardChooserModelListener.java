/*
 * A stateless listener whose two callbacks ignore their input. ClipboardChooserModel uses its
 * single shared INSTANCE as the starting listener and whenever setListener receives null.
 */
package com.belnonex.hidrive.views.entity_view.screen.clipboard_chooser;

import com.belnonex.hidrive.views.entity_view.screen.chooser.ChooserItemType;
import com.belnonex.hidrive.views.entity_view.screen.chooser.RemotePickerChooser;

import java.util.List;

public class NullClipboardChooserModelListener implements  RemotePickerChooser.Model.Listener {
    public static final RemotePickerChooser.Model.Listener INSTANCE = new NullClipboardChooserModelListener();

    /**
     * Private so that only INSTANCE exists.
     */
    private NullClipboardChooserModelListener() {

    }

    @Override
    public void onStartLoadingItems() {

    }

    @Override
    public void onCompleteLoadingItems(List<ChooserItemType> items) {

    }
}

/*
 * Null-object listener: the shared INSTANCE ignores close-selection clicks, so callers can pass it
 * instead of null. The private constructor prevents other instances.
 */
package com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view;

public class NullCloseSelectModeClickListener implements CloseSelectModeClickListener {

    public static NullCloseSelectModeClickListener INSTANCE = new NullCloseSelectModeClickListener();

    private NullCloseSelectModeClickListener() {

    }

    @Override
    public void onCloseSelectModeClicked() {
        // do nothing
    }
}

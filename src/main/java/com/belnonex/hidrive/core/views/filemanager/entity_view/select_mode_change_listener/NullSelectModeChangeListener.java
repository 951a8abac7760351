/*
 * A shared SelectModeChangeListener that does nothing; the private constructor keeps INSTANCE the
 * only instance.
 */
package com.belnonex.hidrive.core.views.filemanager.entity_view.select_mode_change_listener;

public class NullSelectModeChangeListener implements SelectModeChangeListener {

    public static final NullSelectModeChangeListener INSTANCE = new NullSelectModeChangeListener();

    private NullSelectModeChangeListener() {
    }

    @Override
    public void onSelectModeChanged() {
    }
}

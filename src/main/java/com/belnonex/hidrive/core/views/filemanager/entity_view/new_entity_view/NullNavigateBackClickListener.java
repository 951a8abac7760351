package com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view;

/**
 * Handles no back click, so the caller goes on with its own back handling.
 */
public class NullNavigateBackClickListener implements NavigateBackClickListener {

    public static final NullNavigateBackClickListener INSTACNE = new NullNavigateBackClickListener();

    private NullNavigateBackClickListener() {
    }

    @Override
    public boolean onNavigateBackClicked() {
        return false;
    }
}

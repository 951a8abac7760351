package com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view;

/**
 * A view that may handle the back button itself; returns true when it did.
 */
public interface NavigateBackClickListener {
    boolean onNavigateBackClicked();
}

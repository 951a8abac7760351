/*
 * Callback for a click that closes selection mode; marked deprecated.
 */
package com.belnonex.hidrive.core.views.filemanager.entity_view.new_entity_view;

@Deprecated
public interface CloseSelectModeClickListener {

    void onCloseSelectModeClicked();

}

/*
 * Callback interface whose one method receives the item whose checkbox was checked.
 */
package com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces;

public interface HiDriveEntityItemViewListener<Entity> {

    void onCheckboxChecked(Entity item);
}

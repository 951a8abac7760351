/*
 * Lets a view for items of type Entity receive a listener through one setter.
 */
package com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces;

public interface HiDriveEntityItemView<Entity> {

    void setHiDriveEntityItemViewListener(HiDriveEntityItemViewListener<Entity> entityItemViewButtonStrategy);
}

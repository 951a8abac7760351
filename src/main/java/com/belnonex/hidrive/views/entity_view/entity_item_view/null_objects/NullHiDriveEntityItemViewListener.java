/*
 * Supplies a listener for entity item views whose checkbox callback ignores the entity. One shared
 * instance serves every entity type.
 */
package com.belnonex.hidrive.views.entity_view.entity_item_view.null_objects;

import com.belnonex.hidrive.views.entity_view.entity_item_view.interfaces.HiDriveEntityItemViewListener;

public class NullHiDriveEntityItemViewListener<Entity> implements HiDriveEntityItemViewListener<Entity> {

    private static final NullHiDriveEntityItemViewListener INSTANCE = new NullHiDriveEntityItemViewListener();

    public static <Entity> NullHiDriveEntityItemViewListener<Entity> getInstance() {
        // The cast only changes the static type. The single instance holds no entity-typed state,
        // so handing it out as any Entity is sound.
        return (NullHiDriveEntityItemViewListener<Entity>) INSTANCE;
    }

    private NullHiDriveEntityItemViewListener() {
    }

    @Override
    public void onCheckboxChecked(Entity entity) {

    }
}

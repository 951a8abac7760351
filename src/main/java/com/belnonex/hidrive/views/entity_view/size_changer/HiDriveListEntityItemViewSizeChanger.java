package com.belnonex.hidrive.views.entity_view.size_changer;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemViewSizeChanger;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityItemView;

/**
 * A list row takes the full width of the list and the height of its content.
 */
public class HiDriveListEntityItemViewSizeChanger<Entity> implements ItemViewSizeChanger<EntityItemView<Entity>> {

    @Override
    public void changeSize(Context context, EntityItemView<Entity> itemView) {
        itemView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}

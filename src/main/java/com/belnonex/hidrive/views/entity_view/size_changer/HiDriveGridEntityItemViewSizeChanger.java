package com.belnonex.hidrive.views.entity_view.size_changer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sellalin.zuzik.itemsview.recyclerview.interfaces.ItemViewSizeChanger;
import com.belnonex.hidrive.core.views.filemanager.entity_view.EntityItemView;

/**
 * A grid cell fills the width of its column and is as high as it is wide, whatever the column
 * count; the height follows each change of the width.
 */
public class HiDriveGridEntityItemViewSizeChanger<Entity> implements ItemViewSizeChanger<EntityItemView<Entity>> {

    @Override
    public void changeSize(Context context, final EntityItemView<Entity> itemView) {
        itemView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                final int width = right - left;
                final ViewGroup.LayoutParams params = view.getLayoutParams();
                if (width > 0 && params != null && params.height != width) {
                    params.height = width;
                    // A layout pass is running: the new height is applied on the next one.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setLayoutParams(params);
                        }
                    });
                }
            }
        });
    }
}

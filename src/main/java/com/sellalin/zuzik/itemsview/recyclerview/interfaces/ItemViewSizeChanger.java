package com.sellalin.zuzik.itemsview.recyclerview.interfaces;

import android.content.Context;
import android.view.View;

/**
 * Sizes a newly created item view for the layout mode it is made for.
 */
public interface ItemViewSizeChanger<V extends View> {
    void changeSize(Context context, V view);
}

/*
 * Keeps the item view as its concrete type V, so binding code can call V's methods without casting
 * itemView.
 */
package com.sellalin.zuzik.itemsview.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder<V extends View> extends RecyclerView.ViewHolder {

    private final V view;

    public ViewHolder(V view) {
        super(view);
        this.view = view;
    }

    public V getView() {
        return view;
    }
}

/*
 * Holds a title row's view for a RecyclerView, with no binding or state of its own.
 */
package com.belnonex.hidrive.views.uploadstatus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class TitleItemViewHolder extends RecyclerView.ViewHolder {

    public TitleItemViewHolder(View itemView) {
        super(itemView);
    }
}

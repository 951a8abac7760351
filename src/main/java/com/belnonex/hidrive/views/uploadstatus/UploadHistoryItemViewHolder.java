/*
 * Wraps one list row for a RecyclerView and, on each bind, passes that row its upload history
 * entry and the click listener for its actions.
 */
package com.belnonex.hidrive.views.uploadstatus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belnonex.hidrive.db.dal.UploadHistoryFile;

public class UploadHistoryItemViewHolder extends RecyclerView.ViewHolder {

    public UploadHistoryItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Both calls cast itemView to HistoryItemView, so the row view given to the constructor must
     * be one, or bind throws ClassCastException.
     */
    public void bind(UploadHistoryFile uploadHistoryFile, HistoryActionClickListener itemViewClickListener) {
        ((HistoryItemView) itemView).setUploadHistoryFile(uploadHistoryFile);
        ((HistoryItemView) itemView).setJobListItemViewClickListener(itemViewClickListener);
    }
}

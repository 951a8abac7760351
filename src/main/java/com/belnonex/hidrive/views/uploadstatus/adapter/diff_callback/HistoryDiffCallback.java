/*
 * Tells a RecyclerView list diff that two upload history entries are the same item when their ids
 * match, and that their contents are unchanged when their paths are equal.
 */
package com.belnonex.hidrive.views.uploadstatus.adapter.diff_callback;

import androidx.recyclerview.widget.DiffUtil;

import com.belnonex.hidrive.db.dal.UploadHistoryFile;

public class HistoryDiffCallback extends DiffUtil.ItemCallback<UploadHistoryFile> {

    @Override
    public boolean areItemsTheSame(final UploadHistoryFile oldHistoryFile,
                                   final UploadHistoryFile newHistoryFile) {
        return oldHistoryFile.getId() == newHistoryFile.getId();
    }

    @Override
    public boolean areContentsTheSame(final UploadHistoryFile oldHistoryFile,
                                      final UploadHistoryFile newHistoryFile) {
        return oldHistoryFile.getPath().equals(newHistoryFile.getPath());
    }
}

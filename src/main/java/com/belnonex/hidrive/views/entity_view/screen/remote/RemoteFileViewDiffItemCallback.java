/*
 * Tells DiffUtil how to match FileInfo entries across two remote listings and whether a matched
 * entry changed.
 */
package com.belnonex.hidrive.views.entity_view.screen.remote;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.belnonex.hidrive.core.api.dal.FileInfo;

public class RemoteFileViewDiffItemCallback extends DiffUtil.ItemCallback<FileInfo> {
    @Override
    public boolean areItemsTheSame(@NonNull FileInfo oldItem, @NonNull FileInfo newItem) {
        // Entries count as the same item exactly when their hashCode values match, so identity
        // depends on FileInfo's hash.
        return oldItem.hashCode() == newItem.hashCode();
    }

    @Override
    public boolean areContentsTheSame(@NonNull FileInfo oldItem, @NonNull FileInfo newItem) {
        // Only these four fields decide a content change; other FileInfo differences are ignored.
        return oldItem.getLastModified() == newItem.getLastModified()
                && oldItem.getContentLength() == newItem.getContentLength()
                && oldItem.hasSharedLink() == newItem.hasSharedLink()
                && oldItem.getDecodedName().equals(newItem.getDecodedName());
    }
}

/*
 * Lists the files chosen for deletion in an ArrayAdapter, with every folder placed before every
 * file and each group kept in its input order. Each row shows a display name from an injected
 * decorator. Folders get a folder icon at a fixed dimension. Files get the decorator's default
 * bitmap at the row layout's own icon size, which is saved once per row view in a tag so recycled
 * rows can switch between the two sizes.
 */
package com.belnonex.hidrive.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.google.inject.Inject;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.ui.stylized.StylizedTextView;

import java.util.ArrayList;
import java.util.List;

import roboguice.RoboGuice;

public class DeleteFilesAdapter extends ArrayAdapter<FileInfo> {

    @Inject
    private IFileInfoDecorator fileInfoDecorator;

    public DeleteFilesAdapter(Context context, List<FileInfo> filesToDelete) {
        // The grouping runs in a static helper because the call to super must come first; the
        // adapter only ever sees the reordered list.
        super(context, 0, groupFoldersAndFiles(filesToDelete));
        // Members are injected only after super returns, so fileInfoDecorator is null until this
        // line; getView relies on it being set.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
    }

    /**
     * Stable split into folders, then files, e.g. [a.txt, Docs, b.jpg, Pics] becomes [Docs, Pics,
     * a.txt, b.jpg]. An empty list gives an empty list, and a null list throws at the loop.
     */
    private static List<FileInfo> groupFoldersAndFiles(List<FileInfo> filesToDelete) {
        List<FileInfo> folders = new ArrayList<>();
        List<FileInfo> files = new ArrayList<>();
        for (FileInfo fileInfo : filesToDelete) {
            if (fileInfo.isDirectory()) {
                folders.add(fileInfo);
            } else {
                files.add(fileInfo);
            }
        }

        List<FileInfo> sortedFolder = new ArrayList<>();
        sortedFolder.addAll(folders);
        sortedFolder.addAll(files);
        return sortedFolder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            v = inflater.inflate(R.layout.view_delete_files_item, null, false);
        } else {
            v = convertView;
        }
        FileInfo fileInfo = getItem(position);
        StylizedTextView stvFileName = (StylizedTextView) v.findViewById(R.id.stvDeleteFileName);
        stvFileName.setText(fileInfoDecorator.getDisplayName(fileInfo));

        ImageView ivIcon = (ImageView) v.findViewById(R.id.ivFileIcon);
        ViewGroup.LayoutParams layoutParams = ivIcon.getLayoutParams();
        // Records the layout's original icon size the first time this view is bound, before any
        // folder resize, so a recycled folder row can later be restored to file size.
        if (ivIcon.getTag(R.id.ivFileIcon) == null) {
            ivIcon.setTag(R.id.ivFileIcon, new int[]{layoutParams.width, layoutParams.height});
        }
        if (fileInfo.isDirectory()) {
            ivIcon.setImageResource(R.drawable.folder_icon);
            // Folder rows force a square icon of folder_icon_size pixels, which overwrites the
            // layout params that the tag preserved.
            layoutParams.width = layoutParams.height = getContext().getResources().getDimensionPixelSize(R.dimen.folder_icon_size);
            ivIcon.setLayoutParams(layoutParams);
        } else {
            // The tag was set above on first use, so it is never null here; without restoring it a
            // reused folder row would keep the folder size.
            int[] originalSize = (int[]) ivIcon.getTag(R.id.ivFileIcon);
            layoutParams.width = originalSize[0];
            layoutParams.height = originalSize[1];
            ivIcon.setLayoutParams(layoutParams);
            ivIcon.setImageBitmap(fileInfoDecorator.getDefaultIcon(fileInfo));
        }

        return v;
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // A null observer is ignored rather than passed to the base observable, which rejects
        // null.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}

/*
 * Chooses how a clipboard screen title is built from the number of selected files, handing the
 * caller's string resources to the matching title factory.
 */
package com.belnonex.hidrive.activity.filebrowser.clipboard_title_factory;

import android.content.Context;

import androidx.annotation.StringRes;

import com.belnonex.hidrive.activity.clipboard.EmptyTitleFactory;
import com.belnonex.hidrive.activity.clipboard.MultipleFilesSelectedTitleFactory;
import com.belnonex.hidrive.activity.clipboard.SingleFileSelectedTitleFactory;
import com.belnonex.hidrive.activity.clipboard.TitleFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;

import java.util.List;

public class ClipboardTitleFactory {

    private final Context context;

    public ClipboardTitleFactory(Context context) {
        this.context = context;
    }

    public TitleFactory createTitleFactory(List<FileInfo> files, @StringRes int singleFileSelectedTitleId, @StringRes int multipleFilesSelectedTitleId) {
        switch (files.size()) {
            case 0:
                return new EmptyTitleFactory();
            case 1:
                return new SingleFileSelectedTitleFactory(context, singleFileSelectedTitleId, files.get(0));
            default:
                // Any size of two or more lands here: for three files the factory gets the
                // multiple-file resource and the count 3, but no context and no file.
                return new MultipleFilesSelectedTitleFactory(multipleFilesSelectedTitleId, files.size());
        }
    }
}

/*
 * Supplies the import operation's wording and tracking. The title comes from ClipboardTitleFactory
 * with the import single-item and multiple-item resources, so it varies with the selection size.
 * No tracking page is reported, and the button shows the upload string rather than an import one.
 */
package com.belnonex.hidrive.activity.filebrowser.clipboard_type;

import android.content.Context;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.clipboard.TitleFactory;
import com.belnonex.hidrive.activity.filebrowser.clipboard_title_factory.ClipboardTitleFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.tracking.TrackingPage;

import java.util.List;

public class ImportTypeStrategy implements TypeStrategy {

    @Override
    public String getTitle(List<FileInfo> files, Context context) {
        ClipboardTitleFactory clipboardTitleFactory = new ClipboardTitleFactory(context);
        TitleFactory titleFactory =
                clipboardTitleFactory.createTitleFactory(files, R.string.import_single_item, R.string.import_multiple_items);
        return titleFactory.create(context);
    }

    @Override
    public TrackingPage getPage() {
        return new TrackingPage.NONE();
    }

    @Override
    public String getButtonText(Context context) {
        return context.getString(R.string.upload);
    }
}

/*
 * Supplies the move operation's wording and tracking. The title comes from ClipboardTitleFactory
 * with the move string resources, so it varies with the selection size, and the tracking page is
 * the move-file page. The plain move string serves both as the single-file title resource and as
 * the button text.
 */
package com.belnonex.hidrive.activity.filebrowser.clipboard_type;

import android.content.Context;

import com.belnonex.hidrive.R;
import com.belnonex.hidrive.activity.clipboard.TitleFactory;
import com.belnonex.hidrive.activity.filebrowser.clipboard_title_factory.ClipboardTitleFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.tracking.TrackingPage;

import java.util.List;

public class MoveTypeStrategy implements TypeStrategy {

    @Override
    public String getTitle(List<FileInfo> files, Context context) {
        ClipboardTitleFactory clipboardTitleFactory = new ClipboardTitleFactory(context);
        TitleFactory titleFactory =
                clipboardTitleFactory.createTitleFactory(files, R.string.move, R.string.move_multiple_title);
        return titleFactory.create(context);
    }

    @Override
    public TrackingPage getPage() {
        return new TrackingPage.MOVE_FILE();
    }

    @Override
    public String getButtonText(Context context) {
        return context.getString(R.string.move);
    }
}

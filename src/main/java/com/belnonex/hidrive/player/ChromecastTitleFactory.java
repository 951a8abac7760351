/*
 * Supplies the texts shown for a file during casting. The title is the file's name, and the
 * subtitle is its size, formatted as a string using the given context.
 */
package com.belnonex.hidrive.player;

import android.content.Context;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.utils.HiDriveSpecificStringUtils;

public class ChromecastTitleFactory implements TitleFactory {

    private final Context context;
    private final FileInfo fileInfo;

    public ChromecastTitleFactory(Context context, FileInfo fileInfo) {
        this.context = context;
        this.fileInfo = fileInfo;
    }

    @Override
    public String getTitle() {
        return fileInfo.getName();
    }

    @Override
    public String getSubtitle() {
        StringBuilder subtitleBuilder = new StringBuilder();
        // A content length of zero skips the size, so the subtitle is an empty string instead of a
        // zero size.
        if (fileInfo.getContentLength() != 0) {
            subtitleBuilder.append(HiDriveSpecificStringUtils.getSizeInString(fileInfo.getContentLength(), context));
        }
        return subtitleBuilder.toString();
    }
}

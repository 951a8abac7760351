/*
 * Tells whether a file is currently being handled by a clipboard operation. It checks membership,
 * through FileInfo.equals, in the shared repository's live list, so the answer follows additions
 * and removals as they happen.
 */
package com.belnonex.hidrive.bll.clipboard;

import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.interfaces.predicate.Predicate;

public class ClipboardProcessingPredicate implements Predicate<FileInfo> {

    private CurrentlyProcessingClipboardFilesRepositry currentlyProcessingClipboardFilesRepositry;

    public ClipboardProcessingPredicate(CurrentlyProcessingClipboardFilesRepositry currentlyProcessingClipboardFilesRepositry) {
        this.currentlyProcessingClipboardFilesRepositry = currentlyProcessingClipboardFilesRepositry;
    }

    @Override
    public boolean satisfied(FileInfo fileInfo) {
        return currentlyProcessingClipboardFilesRepositry.getFiles().contains(fileInfo);
    }
}

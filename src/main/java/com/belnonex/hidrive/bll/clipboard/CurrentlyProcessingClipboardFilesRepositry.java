/*
 * Shared list of the files that clipboard operations are working on. The copy-on-write list lets
 * readers iterate while other threads add or remove without ConcurrentModificationException.
 */
package com.belnonex.hidrive.bll.clipboard;

import com.belnonex.hidrive.core.api.dal.FileInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CurrentlyProcessingClipboardFilesRepositry {
    private final List<FileInfo> files;

    public CurrentlyProcessingClipboardFilesRepositry() {
        files = new CopyOnWriteArrayList<>();
    }

    /**
     * Returns the live list, not a copy, so callers see its current contents and can change them.
     */
    public List<FileInfo> getFiles() {
        return files;
    }

    public void addProcessingFile(FileInfo file) {
        files.add(file);
    }

    public void addAll(List<FileInfo> files) {
        this.files.addAll(files);
    }

    /**
     * Duplicates added earlier are all dropped, because removeAll removes every occurrence of each
     * given file.
     */
    public void removeAll(List<FileInfo> files) {
        this.files.removeAll(files);
    }
}

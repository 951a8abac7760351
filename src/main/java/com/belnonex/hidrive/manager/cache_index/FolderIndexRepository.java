package com.belnonex.hidrive.manager.cache_index;

import java.io.File;
import java.util.Collection;

public interface FolderIndexRepository {
    void startWatching();

    /**
     * The Collection return type promises callers no ordering and no uniqueness among the files.
     */
    Collection<File> getFilesInObservedDir();

    void generateDirectoryIndexFromFileSystem();
}

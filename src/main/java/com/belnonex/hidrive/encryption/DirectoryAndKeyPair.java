/*
 * Immutable pair of a directory's FileInfo and its key file's FileInfo, both public final and set
 * once by the constructor.
 */
package com.belnonex.hidrive.encryption;

import com.belnonex.hidrive.core.api.dal.FileInfo;

public class DirectoryAndKeyPair {
    public final FileInfo directory;
    public final FileInfo directoryKeyFile;

    public DirectoryAndKeyPair(FileInfo directory, FileInfo directoryKeyFile) {
        this.directory = directory;
        this.directoryKeyFile = directoryKeyFile;
    }
}

/*
 * Contract for deleting app-private directories or single files.
 */
package com.dorrero.develop.scanbotlibrary.util.bitmap;

public interface IFileRemover {

    void removeDirectory(String directoryName);

    void removeFile(String directoryName, String fileName);
}

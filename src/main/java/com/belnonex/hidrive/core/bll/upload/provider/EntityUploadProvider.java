/*
 * Describes a local entity to be uploaded: its size, modification time, name, whether it is a
 * folder, whether it exists, and its child file names.
 */
package com.belnonex.hidrive.core.bll.upload.provider;

import com.belnonex.hidrive.core.bll.CantGetSizeException;

import java.util.List;

public interface EntityUploadProvider {

    long getSize() throws CantGetSizeException;

    long getLastModified();

    String getName();

    boolean isDirectory();

    boolean exists();

    List<String> listFiles();

}

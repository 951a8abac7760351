/*
 * Getter and setter for the FileInfo that an implementer carries.
 */
package com.belnonex.hidrive.core.views.filemanager.interfaces;

import com.belnonex.hidrive.core.api.dal.FileInfo;

public interface FileInfoHolder {

    FileInfo getFileInfo();

    void setFileInfo(FileInfo fileInfo);

}

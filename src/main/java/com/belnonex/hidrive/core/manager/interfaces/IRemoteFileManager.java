/*
 * Groups remote file managers under one type; it adds nothing to FileManager's directory lookups.
 */
package com.belnonex.hidrive.core.manager.interfaces;

import com.belnonex.hidrive.core.manager.interfaces.sharelink.FileManager;

public interface IRemoteFileManager extends FileManager {

}

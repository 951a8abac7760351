/*
 * A FileManager subtype that declares no members of its own.
 */
package com.belnonex.hidrive.core.manager.interfaces.sharelink;

public interface ILocalFileManager extends FileManager {

}

/*
 * Checked exception thrown when creating an upload folder gives back no folder.
 */
package com.belnonex.hidrive.migration.camera_upload;

public class FolderIsNotCreatedException extends Exception {
}

/*
 * Reports whether the public folder may be read and whether it may be written.
 */
package com.belnonex.hidrive.api.bll.permisson.public_folder_strategy;

public interface PublicFolderPermissionStrategy {
    boolean publicFolderReadable();
    boolean publicFolderWritable();
}

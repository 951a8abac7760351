/*
 * A permission strategy that always denies both read and write on the public folder, shared
 * through one stateless instance.
 */
package com.belnonex.hidrive.api.bll.permisson.public_folder_strategy;

public class NullPublicFolderPermissionStrategy implements PublicFolderPermissionStrategy {

    public static final PublicFolderPermissionStrategy INSTANCE = new NullPublicFolderPermissionStrategy();

    /**
     * The private constructor keeps INSTANCE the only object of this class.
     */
    private NullPublicFolderPermissionStrategy() {

    }

    @Override
    public boolean publicFolderReadable() {
        return false;
    }

    @Override
    public boolean publicFolderWritable() {
        return false;
    }
}

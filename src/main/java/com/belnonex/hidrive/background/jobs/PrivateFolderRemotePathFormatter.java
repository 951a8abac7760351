/*
 * Formats every remote folder path, null included, as the root "/", ignoring its argument.
 */
package com.belnonex.hidrive.background.jobs;

public class PrivateFolderRemotePathFormatter implements RemotePathFormatter{
    @Override
    public String format(String remoteFolderPath) {
        return "/";
    }
}

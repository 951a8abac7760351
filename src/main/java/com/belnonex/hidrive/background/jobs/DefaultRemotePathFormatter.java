/*
 * Formats remote paths by passing them through the shared path utility's extractPath.
 */
package com.belnonex.hidrive.background.jobs;

import com.belnonex.hidrive.utils.PathUtils;

public class DefaultRemotePathFormatter implements RemotePathFormatter {

    @Override
    public String format(String remotePath) {
        return PathUtils.extractPath(remotePath);
    }
}

/*
 * A remote path provider whose path is always an empty string.
 */
package com.belnonex.hidrive.views.entity_view.path_provide;

public class NullRemotePathProvider implements RemotePathProvider {
    @Override
    public String getPath() {
        return "";
    }
}

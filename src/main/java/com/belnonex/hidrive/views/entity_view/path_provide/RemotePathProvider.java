/*
 * Single-method interface that supplies a path string to whoever holds it.
 */
package com.belnonex.hidrive.views.entity_view.path_provide;

public interface RemotePathProvider {
    String getPath();
}

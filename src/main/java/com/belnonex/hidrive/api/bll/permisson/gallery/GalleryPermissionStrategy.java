/*
 * A single check that reports whether the gallery is available.
 */
package com.belnonex.hidrive.api.bll.permisson.gallery;

public interface GalleryPermissionStrategy {
    boolean isAvailable();
}

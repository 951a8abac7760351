/*
 * Exposes the gallery info entries held as children of a collection.
 */
package com.belnonex.hidrive.core.api.dal.interfaces;

import java.util.List;

public interface IGalleryInfoCollection {
    List<IGalleryInfo> getGalleryInfoChilds();
}

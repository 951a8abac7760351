/*
 * The contract for building the ImageResource shown for an album or a single album image, given
 * the target maximum thumbnail width and height.
 */
package com.belnonex.hidrive.dal.decor;

import com.belnonex.hidrive.core.dal.decor.ImageResource;
import com.belnonex.hidrive.core.db.dal.IAlbum;
import com.belnonex.hidrive.core.db.dal.IGalleryImage;

public interface IAlbumDecorator {

    ImageResource getImageResourceForAlbum(IAlbum album, int targetMaxWidth, int targetMaxHeight);

    ImageResource getImageResourceForAlbumImage(IGalleryImage image, int targetMaxWidth, int targetMaxHeight);

}

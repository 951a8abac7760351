package com.belnonex.hidrive.gallero;

import com.dorrero.develop.scanbotlibrary.repository.BitmapRepository;
import com.dorrero.develop.scanbotlibrary.repository.PictureRepository;

/**
 * Supplies the picture and bitmap repositories used by Gallero.
 */
public interface GalleroRepositoryModule {

    PictureRepository providePictureRepository();

    BitmapRepository provideBitmapRepository();

}

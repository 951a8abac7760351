/*
 * Hands out two repositories that are fixed at construction. Every call returns the same
 * GalleroPictureRepository and BitmapFileRepository instances, each typed only as its narrower
 * interface.
 */
package com.belnonex.hidrive.gallero;

import com.dorrero.develop.scanbotlibrary.repository.BitmapFileRepository;
import com.dorrero.develop.scanbotlibrary.repository.BitmapRepository;
import com.dorrero.develop.scanbotlibrary.repository.PictureRepository;
import com.dorrero.develop.scanbotlibrary.repository.GalleroPictureRepository;

public class GalleroRepositoryModuleImpl implements GalleroRepositoryModule {
    private final GalleroPictureRepository galleroPictureRepository;
    private final BitmapFileRepository bitmapFileRepository;

    public GalleroRepositoryModuleImpl(GalleroPictureRepository galleroPictureRepository,
                                       BitmapFileRepository bitmapFileRepository) {
        this.galleroPictureRepository = galleroPictureRepository;
        this.bitmapFileRepository = bitmapFileRepository;
    }

    @Override
    public PictureRepository providePictureRepository() {
        return galleroPictureRepository;
    }

    @Override
    public BitmapRepository provideBitmapRepository() {
        // Callers get this object only as a BitmapRepository, so any other interface it implements
        // is not reachable from this return value without a cast.
        return bitmapFileRepository;
    }
}

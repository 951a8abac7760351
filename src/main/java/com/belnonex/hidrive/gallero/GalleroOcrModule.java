package com.belnonex.hidrive.gallero;

import com.dorrero.develop.scanbotlibrary.redux.gallero_ocr.GalleroOcr;

/**
 * Supplies the OCR model for Gallero text recognition.
 */
public interface GalleroOcrModule {

    GalleroOcr.Model provideOcrModel();

}

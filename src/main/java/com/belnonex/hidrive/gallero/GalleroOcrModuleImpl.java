/*
 * Builds the OCR model from an SDK provider and one repository object, whose type parameter T
 * requires it to be both a BitmapRepository and a FileRepository. Each provideOcrModel call
 * creates a new GalleroOcrModel with its own starting State and a language set computed at that
 * moment.
 */
package com.belnonex.hidrive.gallero;

import android.content.res.Resources;

import com.dorrero.develop.scanbotlibrary.GalleroSDKProvider;
import com.dorrero.develop.scanbotlibrary.redux.gallero_ocr.OcrLanguageUtil;
import com.dorrero.develop.scanbotlibrary.redux.gallero_ocr.GalleroOcr;
import com.dorrero.develop.scanbotlibrary.redux.gallero_ocr.GalleroOcrModel;
import com.dorrero.develop.scanbotlibrary.repository.BitmapRepository;
import com.dorrero.develop.scanbotlibrary.repository.FileRepository;

public class GalleroOcrModuleImpl<T extends BitmapRepository & FileRepository> implements GalleroOcrModule {

    private final GalleroSDKProvider galleroSDKProvider;
    private final T bitmapFileRepository;

    public GalleroOcrModuleImpl(GalleroSDKProvider galleroSDKProvider, T bitmapFileRepository) {
        this.galleroSDKProvider = galleroSDKProvider;
        this.bitmapFileRepository = bitmapFileRepository;
    }

    @Override
    public GalleroOcr.Model provideOcrModel() {
        // The language code is read through Resources.getSystem(), so it follows the device locale
        // at call time rather than any app-specific override.
        return new GalleroOcrModel(
                new GalleroOcr.State(null, null, false),
                galleroSDKProvider,
                bitmapFileRepository,
                new OcrLanguageUtil().createSetOfSupportedLanguages(Resources.getSystem().getConfiguration().locale.getLanguage())
        );
    }

}

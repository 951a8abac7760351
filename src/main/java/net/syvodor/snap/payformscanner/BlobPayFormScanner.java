/*
 * Wraps the io.gallero pay-form scanner so it can be injected through a BlobManager. The
 * constructor resolves the OCR blobs directory and the banks data file to paths and builds one
 * library scanner from them. After that, each recognize or pre-verify call hands its image bytes,
 * width, height and frame orientation straight to that scanner and returns its result unchanged.
 * Construction must succeed before any call, since the wrapped scanner is final and set only
 * there.
 */
package net.syvodor.snap.payformscanner;

import io.gallero.payformscanner.model.PayFormRecognitionResult;

import java.io.IOException;

import javax.inject.Inject;

import net.syvodor.snap.blob.BlobManager;

/**
 * Adapter that forwards every call unchanged to the io.gallero scanner of the same method name.
 * That scanner is built from files supplied by BlobManager.
 */
public class BlobPayFormScanner implements PayFormScanner {
    private final io.gallero.payformscanner.PayFormScanner scanner;

    @Inject
    public BlobPayFormScanner(BlobManager blobManager) {
        // The two lookups are separate so the thrown message names which resource was unavailable.
        // Either IOException becomes an unchecked RuntimeException, so injecting this class fails
        // instead of yielding a scanner without its files.
        String ocrBlobsDirPath;
        try {
            ocrBlobsDirPath = blobManager.getOCRBlobsDirectory().getPath();
        } catch (IOException e) {
            throw new RuntimeException("OCR blobs directory is not available.");
        }
        String banksDataFilePath;
        try {
            banksDataFilePath = blobManager.getBanksDataFile().getPath();
        } catch (IOException e) {
            throw new RuntimeException("Banks data file is not available.");
        }
        scanner = new io.gallero.payformscanner.PayFormScanner(ocrBlobsDirPath, banksDataFilePath);
    }

    @Override
    public PayFormRecognitionResult recognizeForm(byte[] image_data, int width, int height, int frameOrientation) {
        return scanner.recognizeForm(image_data, width, height, frameOrientation);
    }

    @Override
    public PayFormRecognitionResult recognizeFormBGR(byte[] image_data, int width, int height, int frameOrientation) {
        return scanner.recognizeFormBGR(image_data, width, height, frameOrientation);
    }

    @Override
    public PayFormRecognitionResult recognizeFormJPEG(byte[] image_compressed_data, int width, int height, int frameOrientation) {
        return scanner.recognizeFormJPEG(image_compressed_data, width, height, frameOrientation);
    }

    @Override
    public io.gallero.payformscanner.PayFormScanner.DetectionResult preVerifyForm(byte[] image_data, int width, int height, int frameOrientation) {
        return scanner.preVerifyForm(image_data, width, height, frameOrientation);
    }

    @Override
    public io.gallero.payformscanner.PayFormScanner.DetectionResult preVerifyFormBGR(byte[] image_data, int width, int height, int frameOrientation) {
        return scanner.preVerifyFormBGR(image_data, width, height, frameOrientation);
    }
}

/*
 * Adapts the library's ChequeRecognizer to the ChequeScanner interface; each method passes its
 * arguments on unchanged and returns the recognizer's Result. The recognizer is created once in
 * the constructor from a path derived from the blob manager. Construction fails if that path
 * cannot be resolved.
 */
package net.syvodor.snap.chequescanner;

import android.graphics.Bitmap;

import io.gallero.chequescanner.ChequeRecognizer;
import io.gallero.chequescanner.model.Result;

import java.io.IOException;

import javax.inject.Inject;

import net.syvodor.snap.blob.BlobManager;

public class ChequeRecognizerScanner implements ChequeScanner {

    private final ChequeRecognizer recognizer;

    @Inject
    public ChequeRecognizerScanner(BlobManager blobManager) {
        String blobsPath;
        try {
            // Uses the parent of the OCR blobs directory, not the directory itself, as the
            // recognizer's data path.
            blobsPath = blobManager.getOCRBlobsDirectory().getParentFile().getPath();
        } catch (IOException e) {
            // The IOException becomes an unchecked exception, so creating the scanner fails rather
            // than yielding one without a data path.
            throw new RuntimeException("Cheque blob is not available.");
        }
        recognizer = new ChequeRecognizer(blobsPath);
    }

    @Override
    public Result recognizeCheque(byte[] bgrBytes, int width, int height, int frameOrientation) {
        return recognizer.recognizeCheque(bgrBytes, width, height, frameOrientation);
    }

    @Override
    public Result recognizeChequeBGR(byte[] bgrBytes, int width, int height, int frameOrientation) {
        return recognizer.recognizeChequeBGR(bgrBytes, width, height, frameOrientation);
    }

    @Override
    public Result recognizeChequeJPEG(byte[] jpegBytes, int sliceHeight, int cameraOrientation, int pageOrientation) {
        return recognizer.recognizeChequeJPEG(jpegBytes, sliceHeight, cameraOrientation, pageOrientation);
    }


    @Override
    public Result recognizeChequeBitmap(Bitmap bitmap, int pageOrientation) {
        return recognizer.recognizeChequeBitmap(bitmap, pageOrientation);
    }
}

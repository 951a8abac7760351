/*
 * Decides what the viewer screen shows and what happens when it closes. onCreate opens formats the
 * viewer reads directly, sends others through PdfTronConverter (Loading, then OpenDocument or
 * CloseDocument), or closes when no URI was given. The activity reports open errors and the
 * modified flag while the document is open. onDestroy uploads the source only if it was modified
 * and opened without error, deletes any converted copy and drops a pending conversion.
 */
package com.belnonex.hidrive.pdfviewer.pdftron;

import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.belnonex.hidrive.core.logger.Logger;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.predicate.pdfviewer.PdfTronBuildInSupportedFormatPredicate;
import com.belnonex.hidrive.upload.UploadEditedPdfFileModel;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;

import javax.inject.Inject;

public class PdfTronModel implements PdfTronScreen.Model {
    private final UploadEditedPdfFileModel uploadEditedFileModel;
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    private final PdfTronConverter pdfTronConverter;
    private final Logger logger;

    /**
     * sourceUri is always the upload target; convertedFile is set only after a successful
     * conversion, and onDestroy deletes that file.
     */
    private Optional<Uri> sourceUri = Optional.absent();
    private Optional<File> convertedFile = Optional.absent();

    private boolean errorHappenedWhileOpeningDoc;
    private boolean isDocModifiedAfterOpening;

    /**
     * Starts as Loading so the first observer sees the progress bar.
     */
    private final MutableLiveData<PdfTronScreen.State> stateLiveData =
            new MutableLiveData<>(new PdfTronScreen.State.Loading());

    @Inject
    public PdfTronModel(
            UploadEditedPdfFileModel uploadEditedFileModel,
            PdfTronConverter pdfTronConverter,
            Logger logger) {
        this.uploadEditedFileModel = uploadEditedFileModel;
        this.pdfTronConverter = pdfTronConverter;
        this.logger = logger;
    }

    @Override
    public LiveData<PdfTronScreen.State> stateLiveData() {
        return stateLiveData;
    }

    @Override
    public void onCreate(Optional<Uri> sourceUri, boolean editingEnabled) {
        this.sourceUri = sourceUri;

        if (sourceUri.isPresent()) {
            String sourceFileName = sourceUri.get().getLastPathSegment();
            uploadEditedFileModel.addUriToIgnore(sourceUri.get());

            if (new PdfTronBuildInSupportedFormatPredicate().satisfied(sourceUri.get().getPath())) {
                stateLiveData.setValue(new PdfTronScreen.State.OpenDocument(sourceUri.get(), sourceFileName, editingEnabled));
            } else {
                convert(sourceUri.get(), sourceFileName);
            }

        } else {
            logger.printStackTrace(new Throwable("File uri is absent"));
            stateLiveData.setValue(new PdfTronScreen.State.CloseDocument());
        }
    }

    private void convert(Uri uri, String sourceFileName) {
        stateLiveData.setValue(new PdfTronScreen.State.Loading());
        subscriptions.add(
                pdfTronConverter.convert(uri)
                        .subscribe(
                                file -> onFileConverted(file, sourceFileName),
                                this::onFailedToConvertFile
                        )
        );
    }

    private void onFileConverted(File file, String sourceFileName) {
        convertedFile = Optional.of(file);
        // Converted files always open read-only, whatever the caller asked for, while the title
        // keeps the source file name.
        stateLiveData.setValue(new PdfTronScreen.State.OpenDocument(Uri.fromFile(convertedFile.get()), sourceFileName, false));
    }

    private void onFailedToConvertFile(Throwable error) {
        logger.printStackTrace(error);
        stateLiveData.setValue(new PdfTronScreen.State.CloseDocument());
    }

    @Override
    public void onDestroy(Optional<String> userPassword) {
        // The original source URI is uploaded, never the converted copy. For example, modified
        // true with no open error uploads, but any reported open error blocks the upload.
        if (isDocModifiedAfterOpening && !errorHappenedWhileOpeningDoc) {
            sourceUri.ifPresent(uri -> uploadEditedFileModel.upload(uri, userPassword));
        }

        convertedFile.ifPresent(File::delete);
        // Disposes a conversion still in flight, so its callbacks cannot set state after the
        // screen is gone.
        subscriptions.clear();
    }

    @Override
    public void onDocumentClosed(boolean isDocModifiedAfterOpening) {
        this.isDocModifiedAfterOpening = isDocModifiedAfterOpening;
    }

    @Override
    public void onOpenDocError() {
        errorHappenedWhileOpeningDoc = true;
    }
}

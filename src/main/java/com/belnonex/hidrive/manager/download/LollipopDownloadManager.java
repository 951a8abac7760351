/*
 * Downloads a remote file into a document in a directory the user picked, and can resume a
 * download by appending to a partly written document. downloadFile creates or reuses the target
 * document and builds a gateway through createGateway. The gateway's listener opens the document's
 * stream in append mode and forwards progress. The gateway then runs on an IO thread, and its
 * result or error is delivered on the main thread. The fileForSave field is kept between calls so
 * a resume can reuse it, and cancel deletes it.
 */
package com.belnonex.hidrive.manager.download;

import android.content.ContentResolver;

import androidx.documentfile.provider.DocumentFile;

import com.belnonex.hidrive.api.bll.file.get.GetFileGateway;
import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.background.AbstractPausingLoader;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;
import com.belnonex.hidrive.core.manager.ProgressInfo;
import com.belnonex.hidrive.manager.download.file_shift.factory.FileShiftStrategyFactory;
import com.belnonex.hidrive.manager.download.file_shift.factory.IFileShiftStrategyFactory;
import com.belnonex.hidrive.manager.download.file_shift.strategy.DownloadFileShiftStrategy;
import com.belnonex.hidrive.core.utils.AndroidHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;

public class LollipopDownloadManager extends BaseDownloadManager {
    /**
     * Write-append mode, so bytes from a resumed download land after those already in the document
     * instead of replacing them.
     */
    private final String STREAM_MODE = "wa";

    private final ContentResolver contentResolver;
    private final DocumentFile pickedDir;
    private final IFileShiftStrategyFactory fileShiftStrategyFactory;

    /**
     * Document currently being written: set by downloadFile, read lazily by the listener when the
     * stream is opened, and removed by deleteFile.
     */
    private DocumentFile fileForSave;

    public LollipopDownloadManager(ContentResolver contentResolver, DocumentFile pickedDir, GetFileGatewayFactory getFileGatewayFactory) {
        super(getFileGatewayFactory);
        this.fileShiftStrategyFactory = new FileShiftStrategyFactory();
        this.contentResolver = contentResolver;
        this.pickedDir = pickedDir;
    }

    @Override
    public void downloadFile(String remoteFileUrl, File fileForSave, boolean isResumeMode,
                             final ParamAction<Boolean> fileDownloadedAction,
                             final ParamAction<Throwable> fileDownloadedErrorAction) {
        // Reset so that onDownloadProgress forwards progress again, since it reports only while
        // the status is NONE.
        status = AbstractPausingLoader.LoaderStatus.NONE;

        // A document from an earlier call is reused for a resume of the same file while it still
        // exists, so the resume appends to it. Otherwise a new document with the given file's name
        // is created in the picked directory.
        if (!isResumeMode || this.fileForSave == null || !this.fileForSave.exists()
                || !fileForSave.getName().equals(this.fileForSave.getName())) {
            String mimeType = AndroidHelper.getMimeType(fileForSave.getName());
            this.fileForSave = pickedDir.createFile(mimeType, fileForSave.getName());
        }

        // Runs after fileForSave is settled, because the listener reads that field when the
        // gateway asks for its output stream.
        createGateway(remoteFileUrl);

        Throwable resumeModeError = null;
        if (isResumeMode) {
            if (gateway instanceof GetFileGateway) {
                // The shift comes from the document's current length; with the default strategy a
                // document already holding 4096 bytes gives a shift of 4096.
                DownloadFileShiftStrategy strategy = fileShiftStrategyFactory.create(remoteFileUrl);

                ((GetFileGateway) gateway).addFileShift(strategy.getFileShift(this.fileForSave.length()));
            }
            else {
                // Only GetFileGateway accepts a shift, so for any other gateway the resume is
                // reported as an error and nothing is downloaded.
                resumeModeError = new Throwable("Can't append data to the file.");
            }
        }

        if (resumeModeError != null) {
            fileDownloadedErrorAction.execute(resumeModeError);
        }
        else {
            // A result that carries an error and an error thrown by the stream both go to the
            // error action; otherwise the boolean result goes to the success action.
            gateway.execute().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    domainGatewayResult -> {
                        if (domainGatewayResult.getError() != null) {
                            fileDownloadedErrorAction.execute(domainGatewayResult.getError());
                        } else {
                            fileDownloadedAction.execute(domainGatewayResult.getResult());
                        }
                    },
                    throwable -> {
                        fileDownloadedErrorAction.execute(throwable);
                    });

        }
    }

    private void createGateway(String remoteFileUrl) {
        gateway = getFileGatewayFactory.create(remoteFileUrl, new StreamReadingGateway.Listener() {
            @Override
            @NotNull
            public OutputStream onPrepareOutputStream() throws IOException {
                try {
                    return contentResolver.openOutputStream(fileForSave.getUri(), STREAM_MODE);
                } catch (FileNotFoundException e) {
                    // The exception is logged and rethrown, so the gateway still sees the failure
                    // to open the document.
                    e.printStackTrace();
                    throw e;
                }
            }

            @Override
            public void onDownloadProgress(long loaded, long total) {
                // Progress is dropped when no listener is set or the status is anything but NONE.
                if (LollipopDownloadManager.this.progressListener != null && status == AbstractPausingLoader.LoaderStatus.NONE) {
                    LollipopDownloadManager.this.progressListener.onDownloadProgress(new ProgressInfo(loaded, total));
                }
            }
        });
    }

    @Override
    public void cancel() {
        // The base cancel runs first, then the partial document is deleted; a later resume then
        // finds no existing document and creates a fresh one.
        super.cancel();
        deleteFile();
    }

    private void deleteFile() {
        if (fileForSave != null && fileForSave.exists()) {
            fileForSave.delete();
        }
    }
}

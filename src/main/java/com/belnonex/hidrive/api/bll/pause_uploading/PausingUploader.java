/*
 * Uploads a stream to a remote directory in chunks and can be paused, resumed or canceled. execute
 * waits on isActiveUploadingSubject for a false value, sets it to true and runs uploadFileData.
 * That method creates the remote file once, skips the stream to the saved offset and hands the
 * rest to UploadCommand. UploadCommand sends one chunk after another through the partial upload
 * gateway, advancing offset and reporting to the listener. pause and cancel clear the subscription
 * and cancel the running command. offset and createFileResult persist across attempts, so a later
 * execute continues from the last confirmed byte.
 */
package com.belnonex.hidrive.api.bll.pause_uploading;

import android.util.Log;

import com.belnonex.hidrive.api.bll.file.create.CreateFileGateway;
import com.belnonex.hidrive.api.bll.file.partial_upload.PartialUploadFileGateway;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.api.connection.gateway.exceptions.ApiException;
import com.belnonex.hidrive.api.connection.gateway.exceptions.ErrorCode;
import com.belnonex.hidrive.core.api.bll.file.create.CreateFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.partial_upload.PartialUploadFileGatewayFactory;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.background.AbstractPausingUploader;
import com.belnonex.hidrive.core.exception.UploadFileException;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class PausingUploader extends AbstractPausingUploader {

    /**
     * The offset allows conserving uploaded parts of the file, for continuing later
     */
    private long offset = 0;

    /**
     * Acts as the start guard: false means no attempt is running. It is set back to false when an
     * attempt stops early or fails, while a successful upload leaves it true.
     */
    private BehaviorSubject<Boolean> isActiveUploadingSubject = BehaviorSubject.createDefault(false);
    /**
     * Holds execute's subscriptions; clear() disposes them but keeps the container usable for a
     * later execute.
     */
    private CompositeDisposable uploadDisposable = new CompositeDisposable();

    /**
     * Each chunk holds at most 5,242,880 bytes; the last chunk takes whatever remains.
     */
    private static final int CHUNK_SIZE = 5 * 1024 * 1024; // 5 MiB.
    private final String remoteDirectoryPath;
    private final String remoteFileName;
    private final long lastModified;
    private final CreateFileGatewayFactory createFileGatewayFactory;
    private final PartialUploadFileGatewayFactory partialUploadFileGatewayFactory;
    private PausingUploaderListener listener;
    private InputStreamCreator creator;

    private PausingUploaderType pausingUploaderType;
    /**
     * Kept across pause and resume so the remote file is created only once. It is reset to null
     * when creation failed.
     */
    private DomainGatewayResult<RemoteFileInfo> createFileResult;

    /**
     * The latest command, kept so cancelUploading can stop it. It stays null until a file has been
     * created.
     */
    private UploadCommand uploadCommand;

    public PausingUploader(String remoteDirectoryPath,
                           String remoteFileName,
                           long lastModified,
                           PausingUploaderListener listener,
                           InputStreamCreator creator,
                           PausingUploaderType uploaderType,
                           CreateFileGatewayFactory createFileGatewayFactory,
                           PartialUploadFileGatewayFactory partialUploadFileGatewayFactory) {
        this.remoteDirectoryPath = remoteDirectoryPath;
        this.remoteFileName = remoteFileName;
        this.lastModified = lastModified;
        this.listener = listener;
        this.creator = creator;
        this.pausingUploaderType = uploaderType;
        this.createFileGatewayFactory = createFileGatewayFactory;
        this.partialUploadFileGatewayFactory = partialUploadFileGatewayFactory;
    }

    /**
     * take(1) limits each call to one attempt, and the filter holds the attempt back while the
     * flag is true. No scheduler is applied here, so the blocking upload runs on the thread that
     * delivers the false value.
     */
    @Override
    public void execute() {
        uploadDisposable.add(isActiveUploadingSubject
                .filter(next -> !next)
                .take(1)
                .doOnNext(b -> isActiveUploadingSubject.onNext(true))
                .flatMap(b -> uploadFileData(remoteFileName))
                .subscribe(uploaded -> {
                    if (!uploaded) {
                        handleError(new ApiException(ErrorCode.UNKNOWN_ERROR, "Error during uploading file"));
                    }
                }, e -> {
                    // The flag is reset before reporting, so a later execute can start again after
                    // an exception.
                    isActiveUploadingSubject.onNext(false);
                    handleError(e);
                })
        );
    }

    /**
     * cancel and pause both run the superclass step and then cancelUploading; neither resets
     * offset.
     */
    @Override
    public void cancel() {
        super.cancel();
        cancelUploading();
    }

    @Override
    public void pause() {
        super.pause();
        cancelUploading();
    }

    /**
     * The offset reported is the number of bytes the server has confirmed so far.
     */
    private void handleError(Throwable error) {
        listener.onFail(error, offset);
        Log.e(getClass().getSimpleName(), error.toString());
    }

    /**
     * The stream is opened fresh for each attempt and closed on return. Because
     * UploadCommand.execute blocks, the stream stays open for the whole upload. The parameter is
     * passed on as the remote file name.
     */
    private Observable<Boolean> uploadFileData(String localFileName) {

        try (final InputStream fileInputStream = creator.createInputStream()) {

            final long streamLength = creator.getStreamLength();

            if (createFileResult == null) {
                createFileResult = createFile(localFileName);
            }

            // A resume skips only when the offset lies strictly inside the stream; zero or an
            // offset at or past the end restarts from the beginning. Example: in a 12 MiB stream
            // paused after two chunks, the skip goes to 10,485,760 and one 2 MiB chunk remains.
            if (offset > 0 && offset < streamLength) {
                // skip may stop short of offset, so IOUtils reads on until offset or the end.
                offset = IOUtils.skip(fileInputStream, offset);
            } else {
                offset = 0;
            }

            // The partial upload gateway targets the created file's id and carries lastModified.
            if (fileCreatedWithoutErrors(createFileResult)) {
                /** File was created successful */
                uploadCommand = new UploadCommand(partialUploadFileGatewayFactory.create(createFileResult.getResult().getId(), lastModified),
                        fileInputStream, streamLength);

                if (uploadCommand.execute()) {
                    // On success, the listener gets copy() of the creation result with its content
                    // length set to the full stream length.
                    final RemoteFileInfo remoteFileInfo = (RemoteFileInfo) createFileResult.getResult().copy();
                    remoteFileInfo.setContentLength(streamLength);
                    listener.onSuccess(remoteFileInfo);
                    return Observable.just(true);
                } else {
                    // The command stopped on failure, which it has already reported, or on cancel.
                    // Resetting the flag allows a new execute, and the empty Observable emits no
                    // value to the subscriber.
                    isActiveUploadingSubject.onNext(false);
                    return Observable.empty();
                }
            } else {

                // A null result, from an uploader type that createFile does not handle, is
                // reported as UploadFileException. Errors other than ApiException become
                // UNKNOWN_ERROR.
                final Throwable error = createFileResult != null ? createFileResult.getError() : new UploadFileException();
                ErrorCode errorCode = (error instanceof ApiException) ?
                        ((ApiException) error).getErrorCode() :
                        ErrorCode.UNKNOWN_ERROR;
                // Reset so that the next attempt creates the file again.
                createFileResult = null;

                listener.onFail(new ApiException(errorCode, error.getMessage()), offset);
                isActiveUploadingSubject.onNext(false);
                return Observable.empty();
            }
        } catch (IOException e) {

            // An IOException from opening, skipping or closing the stream goes to execute's error
            // handler, which resets the flag.
            return Observable.error(e);
        }
    }

    private boolean fileCreatedWithoutErrors(DomainGatewayResult<RemoteFileInfo> createFileResult) {
        return createFileResult != null && createFileResult.getError() == null;
    }

    /**
     * Blocks until the creation gateway emits its first result. Types other than OVERWRITE and
     * AUTONAME return null, which fileCreatedWithoutErrors counts as a failure.
     */
    private DomainGatewayResult<RemoteFileInfo> createFile(String filePath) {
        CreateFileGateway createFileGateway;
        switch (pausingUploaderType) {
            case OVERWRITE:
                createFileGateway = createFileGatewayFactory.createWithOverwrite(remoteDirectoryPath, filePath, lastModified);
                break;
            case AUTONAME:
                createFileGateway = createFileGatewayFactory.createWithAutoname(remoteDirectoryPath, filePath, lastModified);
                break;
            default:
                return null;
        }
        return (DomainGatewayResult<RemoteFileInfo>) createFileGateway.execute().blockingFirst();
    }

    /**
     * Clearing first stops a pending subscription from starting an attempt. The gateway cancel is
     * then run on the io scheduler without waiting for it.
     */
    private void cancelUploading() {
        uploadDisposable.clear();
        if (uploadCommand != null) {
            uploadCommand.cancel().subscribeOn(Schedulers.io()).subscribe();
        }
    }

    /**
     * Performs one pass over the stream from the shared offset, which it advances. The canceled
     * flag is set by cancel and checked after each chunk upload.
     */
    private class UploadCommand {
        private final PartialUploadFileGateway uploadFileGateway;
        private final InputStream fileStream;
        private final long streamSize;
        private boolean canceled = false;

        UploadCommand(PartialUploadFileGateway uploadFileGateway, InputStream fileStream, long streamSize) {
            this.uploadFileGateway = uploadFileGateway;
            this.fileStream = fileStream;
            this.streamSize = streamSize;
        }

        /**
         * The first progress report shows where a resume starts. A zero-length stream sends one
         * empty chunk and then returns true, because 0 >= 0.
         */
        private boolean execute() {
            listener.onProgress(streamSize, offset);
            while (true) {
                // Example: with a stream of 12,000,000 bytes and an offset of 10,485,760, this
                // chunk holds 1,514,240 bytes.
                final int chunkSize = (int) Math.min(CHUNK_SIZE, streamSize - offset);
                final byte[] chunk = new byte[chunkSize];
                try {
                    int read = 0;
                    // A single read may return fewer bytes than asked, so reading repeats until
                    // the chunk is full. An early end of stream fails without moving the offset.
                    while (read < chunkSize) {
                        int n = fileStream.read(chunk, read, chunkSize - read);
                        if (n < 0) {
                            throw new IOException("Unexpected end of stream");
                        }
                        read += n;
                    }
                } catch (IOException e) {
                    listener.onFail(new ApiException(ErrorCode.UNKNOWN_ERROR, ""), offset);
                    return false;
                }
                // The chunk is sent at the current offset, and the call blocks until the gateway
                // answers.
                uploadFileGateway.setData(chunk, offset);
                DomainGatewayResult<Boolean> result = uploadFileGateway.execute().blockingFirst();
                // A cancel noticed after the blocking call returns false without reporting a
                // failure and without advancing the offset, so a resume sends this chunk again.
                if (canceled) {
                    return false;
                }
                if (result.getError() != null) {
                    // Errors other than ApiException are reported as UNKNOWN_ERROR.
                    listener.onFail(result.getError() instanceof ApiException ? ((ApiException) result.getError()) : new ApiException(ErrorCode.UNKNOWN_ERROR, ""), offset);
                    return false;
                }
                boolean uploadResult = result.getResult();
                if (uploadResult) {
                    // The offset advances only after the server confirms the chunk, which is what
                    // a pause keeps for the next attempt.
                    offset += chunk.length;
                    listener.onProgress(streamSize, offset);
                    if (offset >= streamSize) {
                        return true;
                    }
                    // Checked again so no further chunk is started after a cancel.
                    if (canceled) {
                        return false;
                    }
                } else {
                    // The gateway answered without an error but with a false result.
                    listener.onFail(new ApiException(ErrorCode.UNKNOWN_ERROR, ""), offset);
                    return false;
                }
            }
        }

        /**
         * The flag is set at once so the loop stops at its next check. The returned Observable
         * calls the gateway's cancel only when subscribed.
         */
        public Observable<Boolean> cancel() {
            canceled = true;
            return Observable.just(uploadFileGateway)
                    .flatMap(gateway -> {
                        gateway.cancel();
                        return Observable.just(true);
                    });
        }
    }

}

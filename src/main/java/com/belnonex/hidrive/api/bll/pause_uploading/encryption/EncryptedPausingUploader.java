/*
 * Uploads one local file into an encrypted remote directory in a way that can be paused, resumed
 * and cancelled. execute resolves the directory key, encrypts the file name, reuses the file key
 * from an existing key file or generates and puts a new one, and puts the overflow file when the
 * encrypted name needs it. It then streams the encrypted data in chunks through a partial-upload
 * gateway. The plain-byte offset is shared by the uploader and its UploadCommand: each accepted
 * chunk advances it, a later execute skips that many bytes, and failures report it to the
 * listener. pause and cancel dispose the running chain and cancel the current chunk command.
 */
package com.belnonex.hidrive.api.bll.pause_uploading.encryption;

import android.util.Log;

import com.google.inject.Inject;
import com.belnonex.hdcrypt.HDCryptDataEncodeStream;
import com.belnonex.hdcrypt.HDCryptNative;
import com.belnonex.hidrive.api.annotations.Default;
import com.belnonex.hidrive.api.bll.file.partial_upload.PartialUploadFileGateway;
import com.belnonex.hidrive.api.bll.pause_uploading.InputStreamCreator;
import com.belnonex.hidrive.api.bll.pause_uploading.PausingUploaderListener;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.api.connection.gateway.exceptions.ApiException;
import com.belnonex.hidrive.api.connection.gateway.exceptions.ErrorCode;
import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.app.ContextWrapper;
import com.belnonex.hidrive.core.api.bll.file.create.CreateFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.bll.file.partial_upload.PartialUploadFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.file.put.PutFileGatewayFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.background.AbstractPausingUploader;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.core.optional.Optional;
import com.belnonex.hidrive.core.utils.InterruptableCountedInputStreamWrapper;
import com.belnonex.hidrive.utils.EncryptionUtils;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import roboguice.RoboGuice;

public class EncryptedPausingUploader extends AbstractPausingUploader {
    /**
     * Upper bound, in plain bytes, of each chunk that UploadCommand reads and sends. It is
     * compared with streamSize minus offset, which are both plain counts; 5 * 1024 * 1024 =
     * 5242880.
     */
    private static final int ENCRYPTED_CHUNK_SIZE = 5 * 1024 * 1024;
    private final String originalRemoteDirectory;
    private final String originalRemoteFileName;
    private final long originalLastModified;
    private final PartialUploadFileGatewayFactory partialUploadFileGatewayFactory;
    private final CreateFileGatewayFactory createFileGatewayFactory;
    private final PutFileGatewayFactory putFileGatewayFactory;
    private final GetFileGatewayFactory getFileGatewayFactory;
    private final PausingUploaderListener listener;
    private final InputStreamCreator creator;
    /**
     * The RoboGuice injection in the constructor fills these four fields, so they are null until
     * that call returns.
     */
    @Inject
    private EncryptionUtils encryptionUtils;
    @Inject
    @Default
    private ApiClientWrapper apiClientWrapper;
    @Inject
    private IFileInfoDecorator fileInfoDecorator;
    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileMgr;
    private String encryptedRemoteFileName;
    /**
     * Plain-data bytes already accepted by the server. Pause leaves it in place, so the next
     * execute resumes from it. Once it is above zero, findFileKey fails instead of letting a new
     * key be generated, and every onFail call reports it.
     */
    private long offset = 0L;
    /**
     * Per-file key, set by setEncryptedFileNameAndUpdateKey before uploadDataFile runs;
     * prepareStream encrypts only while it is non-null.
     */
    private HDCryptNative.hdcrypt_key fileKey = null;
    private String remoteDirectoryPath;
    /**
     * Result of creating the remote data file. It is kept across pause and resume so that later
     * chunks go to the same file id.
     */
    private DomainGatewayResult<RemoteFileInfo> createFileResult;
    /**
     * Gate that lets only one execute chain run at a time: execute waits for false, then sets
     * true. Errors, failed data uploads and cancelUploading set it back to false.
     */
    private BehaviorSubject<Boolean> isActiveUploadingSubject = BehaviorSubject.createDefault(false);
    /**
     * Holds the execute subscriptions so that pause and cancel can dispose them.
     */
    private CompositeDisposable uploadDisposable = new CompositeDisposable();
    /**
     * Chunk loop of the most recent data upload; cancelUploading cancels it.
     */
    private UploadCommand uploadCommand;

    public EncryptedPausingUploader(String remoteDirectoryPath,
                                    String remoteFileName,
                                    long fileModifyDate,
                                    PausingUploaderListener listener,
                                    InputStreamCreator creator,
                                    CreateFileGatewayFactory createFileGatewayFactory,
                                    PartialUploadFileGatewayFactory partialUploadFileGatewayFactory,
                                    GetFileGatewayFactory getFileGatewayFactory,
                                    PutFileGatewayFactory putFileGatewayFactory) {
        ContextWrapper app = AppContextWrapper.create();
        // Fills the @Inject fields, which execute needs through encryptionUtils, apiClientWrapper
        // and cachedRemoteFileMgr.
        RoboGuice.getInjector(app.getContext()).injectMembersWithoutViews(this);
        this.listener = listener;
        this.creator = creator;
        this.createFileGatewayFactory = createFileGatewayFactory;
        this.partialUploadFileGatewayFactory = partialUploadFileGatewayFactory;
        this.remoteDirectoryPath = remoteDirectoryPath;
        originalRemoteDirectory = remoteDirectoryPath;
        originalRemoteFileName = remoteFileName;
        originalLastModified = fileModifyDate;
        this.getFileGatewayFactory = getFileGatewayFactory;
        this.putFileGatewayFactory = putFileGatewayFactory;
    }

    @Override
    public void execute() {
        // Blocking lookup; when it yields null, the run ends with onFail before anything is
        // subscribed.
        RemoteFileInfo dirInfo = getFileInfoWithDirKey(originalRemoteDirectory);
        if (dirInfo != null) {
            // The filter and take(1) wait until no other upload is active, then claim the gate.
            // The key and overflow step must succeed before the data step, because it sets
            // encryptedRemoteFileName and fileKey, which uploadDataFile and prepareStream read.
            uploadDisposable.add(isActiveUploadingSubject
                    .filter(uploading -> !uploading)
                    .take(1)
                    .doOnNext(active -> isActiveUploadingSubject.onNext(true))
                    .flatMap(current -> uploadKeyAndOverflowFile(dirInfo, originalRemoteFileName).toObservable())
                    .flatMap(result -> {
                        if (result) {
                            return uploadDataFile(encryptedRemoteFileName);
                        } else {
                            return Observable.error(new Throwable("Error uploading key or overflowfile"));
                        }
                    })
                    .subscribe(result -> {
                        if (!result) {
                            handleError(new Throwable("Error handling encryption"));
                        }
                    }, throwable -> {
                        isActiveUploadingSubject.onNext(false);
                        throwable.printStackTrace();
                        handleError(throwable);
                    }));
        } else {
            handleError(new Throwable("Can't get dir from cache"));
        }
    }

    /**
     * Returns the cached directory when any child name contains the marker string. Otherwise it
     * refreshes the directory from the server and blocks for the first emitted result. A cached
     * entry without children also takes the refresh path.
     */
    private RemoteFileInfo getFileInfoWithDirKey(String directory) {
        RemoteFileInfo info = cachedRemoteFileMgr.getDirFromCache(directory);
        if (info != null && info.getChilds() != null) {
            for (FileInfo child : info.getChilds()) {
                if (child.getName().contains(".-.0.k")) {
                    return info;
                }
            }
        }
        return cachedRemoteFileMgr.updateDirInfo(directory).blockingFirst();
    }

    private void handleError(Throwable error) {
        // The listener receives the plain offset reached so far, so it can record where a resumed
        // upload would start.
        listener.onFail(error, offset);
        Log.e(getClass().getSimpleName(), error.toString());
    }

    /**
     * Each step depends on the one before: the directory key, then the encrypted name derived from
     * it, then the existing file key read from the key file that name points to. Emits true once
     * the key is in place and any needed overflow file is put; any error ends the chain.
     */
    private Single<Boolean> uploadKeyAndOverflowFile(RemoteFileInfo dirInfo, String remoteFileName) {
        return findDirectoryKey(dirInfo)
                .flatMap(dirKey -> encryptFileName(dirKey, remoteFileName)
                        .map(fileName -> new DirKeyFileNameBundle(dirKey, fileName)))
                .flatMap(bundle -> findFileKey(remoteFileName, bundle.dirKey, bundle.hdcryptFileName)
                        .map(keyBundle -> new CompositeHDCryptBundle(bundle, keyBundle)))
                .flatMap(bundle -> {
                    // No usable key file exists, so a file key is generated, encrypted with the
                    // directory key into key-file data, and put before any data is uploaded with
                    // it.
                    if (!bundle.fileKeyBundleOptional.isPresent()) {
                        return Single.just(bundle.dirKeyFileNameBundle)
                                .flatMap(dirKeyFileNameBundle -> generateFileKey(dirKeyFileNameBundle.dirKey, remoteFileName)
                                        .map(keyBundle -> new CompositeHDCryptBundle(dirKeyFileNameBundle, Optional.of(keyBundle))))
                                .flatMap(bundleWithNewKey -> uploadKeyFile(bundleWithNewKey.fileKeyBundleOptional.get().hdcryptKeyFile, bundleWithNewKey.dirKeyFileNameBundle.hdcryptFileName)
                                        .flatMap(result -> {
                                            if (result) {
                                                return Single.just(bundleWithNewKey);
                                            } else {
                                                return Single.error(new Throwable("Error uploading key file"));
                                            }
                                        }));
                    } else {
                        return Single.just(bundle);
                    }
                })
                .flatMap(result -> {
                    // Storing the name and key here is what the data step depends on. When the
                    // encrypted name needs an overflow file, it is put in this step, whichever
                    // branch supplied the key.
                    if (result.fileKeyBundleOptional.isPresent()) {
                        setEncryptedFileNameAndUpdateKey(result.dirKeyFileNameBundle.hdcryptFileName, result.fileKeyBundleOptional.get().hdcryptFileKey);
                        if (result.dirKeyFileNameBundle.hdcryptFileName.needOverflowFile()) {
                            return uploadOverflowFile(result.dirKeyFileNameBundle.hdcryptFileName);
                        } else {
                            return Single.just(true);
                        }
                    } else {
                        return Single.error(new Throwable("File key doesn't present"));
                    }
                });
    }

    private Single<HDCryptNative.hdcrypt_key> findDirectoryKey(RemoteFileInfo dirInfo) {
        HDCryptNative.hdcrypt_key dirKey = (HDCryptNative.hdcrypt_key) dirInfo.getDirectoryKey();
        // A missing key on the directory info falls back to
        // encryptionUtils.recursiveGetDirectoryKey; a null from that call becomes
        // EncryptionKeyNotImportedException.
        if (dirKey == null) {
            try {
                dirKey = encryptionUtils.recursiveGetDirectoryKey(dirInfo, getFileGatewayFactory);
                if (dirKey == null) {
                    return Single.error(new EncryptionKeyNotImportedException());
                } else {
                    return Single.just(dirKey);
                }
            } catch (HDCryptNative.HDCryptException cryptException) {
                return Single.error(cryptException);
            }
        } else {
            return Single.just(dirKey);
        }
    }

    private Single<HDCryptNative.hdcrypt_file_name> encryptFileName(HDCryptNative.hdcrypt_key dirKey, String filenameToEncrypt) {
        try {
            // The result carries the data, key and overflow file names used by the later steps;
            // native failures become an error Single instead of being thrown.
            HDCryptNative.hdcrypt_file_name fileName = HDCryptNative.encFileName(dirKey, filenameToEncrypt);
            return Single.just(fileName);
        } catch (HDCryptNative.HDCryptException cryptException) {
            return Single.error(cryptException);
        }
    }

    /**
     * Downloads the key file into memory with a gateway built directly on apiClientWrapper, then
     * decrypts the file key using the directory key and the plain file name. Emits absent when the
     * download fails before any data was sent, or when the file is empty, so the caller generates
     * a new key.
     */
    private Single<Optional<FileKeyBundle>> findFileKey(String fileName, HDCryptNative.hdcrypt_key dirKey, HDCryptNative.hdcrypt_file_name keyFileName) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        return new GetFileGatewayFactoryImpl(apiClientWrapper)
                .create(originalRemoteDirectory + "/" + HDCryptNative.cString2String(keyFileName.key_file_name), new StreamReadingGateway.Listener() {
                    @Override
                    public OutputStream onPrepareOutputStream() {
                        return outputStream;
                    }

                    @Override
                    public void onDownloadProgress(long downloadedBytes, long totalBytes) {

                    }
                })
                .execute()
                .singleOrError()
                .flatMap(result -> {
                    // A gateway error is treated like a missing key file, unless data was already
                    // uploaded with the existing key, in which case it is a failure.
                    if (result.getError() == null) {
                        return Single.just(Optional.of(outputStream));
                    } else if (offset > 0) {
                        return Single.error(new Throwable(result.getError().getMessage()));
                    } else {
                        return Single.just(Optional.absent());
                    }
                })
                .flatMap(maybeStream -> {
                    if (maybeStream.isPresent()) {
                        // Cast back to the in-memory buffer created above, which the download
                        // listener filled.
                        ByteArrayOutputStream keyFileData = (ByteArrayOutputStream) maybeStream.get();
                        if (keyFileData.size() > 0) {
                            // A native decryption failure thrown inside this lambda becomes an
                            // error of the Single, because RxJava flatMap functions may throw.
                            HDCryptNative.hdcrypt_key_file keyFile = new HDCryptNative.hdcrypt_key_file(keyFileData.size(), keyFileData.toByteArray());
                            HDCryptNative.hdcrypt_key fileKey = HDCryptNative.decKeyFromFile(dirKey, keyFile, fileName);
                            return Single.just(Optional.of(new FileKeyBundle(fileKey, keyFile)));
                        } else {
                            return Single.just(Optional.absent());
                        }
                    } else {
                        return Single.just(Optional.absent());
                    }
                });
    }

    private Single<FileKeyBundle> generateFileKey(HDCryptNative.hdcrypt_key dirKey, String remoteFileName) {
        try {
            // The new key is bound into the key file together with the plain remote file name, the
            // same name decKeyFromFile receives when findFileKey reads it back.
            HDCryptNative.hdcrypt_key fileKey_generated = HDCryptNative.generateKey();
            HDCryptNative.hdcrypt_key_file keyFile = HDCryptNative.encKeyToFile(dirKey, fileKey_generated, remoteFileName);
            return Single.just(new FileKeyBundle(fileKey_generated, keyFile));
        } catch (HDCryptNative.HDCryptException cryptException) {
            return Single.error(cryptException);
        }
    }

    private Single<Boolean> uploadKeyFile(HDCryptNative.hdcrypt_key_file hdcrypt_key_file, HDCryptNative.hdcrypt_file_name hdcrypt_file_name) {
        // Blocks for the put gateway's first result, so this Single is already decided when it is
        // returned. The overflow file is put only after the key file succeeds; gateway errors
        // become ApiException with UNKNOWN_ERROR.
        DomainGatewayResult<RemoteFileInfo> uploadKeyResult = (DomainGatewayResult) putFileGatewayFactory.create(originalRemoteDirectory, HDCryptNative.cString2String(hdcrypt_file_name.key_file_name), hdcrypt_key_file.data)
                .execute().blockingFirst();
        if (uploadKeyResult.getError() == null) {
            if (hdcrypt_file_name.needOverflowFile()) {
                DomainGatewayResult<RemoteFileInfo> uploadKeyOverFlowResult = (DomainGatewayResult) putFileGatewayFactory.create(originalRemoteDirectory, HDCryptNative.cString2String(hdcrypt_file_name.overflow_file_name), hdcrypt_file_name.overflow_data)
                        .execute().blockingFirst();
                if (uploadKeyOverFlowResult.getError() == null) {
                    return Single.just(true);
                } else {
                    // The returned error reaches the listener once, through the error handler in
                    // execute.
                    return Single.error(new ApiException(ErrorCode.UNKNOWN_ERROR, uploadKeyOverFlowResult.getError().getMessage()));
                }
            } else {
                return Single.just(true);
            }
        } else {
            return Single.error(new ApiException(ErrorCode.UNKNOWN_ERROR, uploadKeyResult.getError().getMessage()));
        }
    }

    private Single<Boolean> uploadOverflowFile(HDCryptNative.hdcrypt_file_name hdcrypt_file_name) {
        // Blocking put of the overflow data under its own encrypted name in the original
        // directory; a gateway error becomes ApiException with UNKNOWN_ERROR.
        DomainGatewayResult<RemoteFileInfo> overflowFileUploadResult = (DomainGatewayResult) putFileGatewayFactory.create(originalRemoteDirectory, HDCryptNative.cString2String(hdcrypt_file_name.overflow_file_name), hdcrypt_file_name.overflow_data)
                .execute().blockingFirst();
        if (overflowFileUploadResult.getError() == null) {
            return Single.just(true);
        } else {
            return Single.error(new ApiException(ErrorCode.UNKNOWN_ERROR, overflowFileUploadResult.getError().getMessage()));
        }
    }

    @Override
    public void cancel() {
        // Calls the base class first, then stops the running chain and the chunk upload.
        super.cancel();
        cancelUploading();
    }

    @Override
    public void pause() {
        // Like cancel, this leaves offset and createFileResult in place, so a later execute
        // resumes into the same remote file.
        super.pause();
        cancelUploading();
    }

    private void cancelUploading() {
        // Disposing the chain and clearing the gate lets a later execute start at once. The
        // gateway cancel runs on the io scheduler, because the chunk loop may be blocked inside a
        // gateway call.
        uploadDisposable.clear();
        isActiveUploadingSubject.onNext(false);
        if (uploadCommand != null) {
            uploadCommand.cancel()
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }
    }

    private void setEncryptedFileNameAndUpdateKey(HDCryptNative.hdcrypt_file_name fileName, HDCryptNative.hdcrypt_key fileKey) {
        // The data file name, converted from its native string, becomes the remote name of the
        // encrypted data.
        encryptedRemoteFileName = HDCryptNative.cString2String(fileName.data_file_name);
        this.fileKey = fileKey;
    }

    private Observable<Boolean> uploadDataFile(String remoteFileName) {
        // try-with-resources closes the stream, encrypted or not, on every return path, including
        // after a failed or cancelled chunk loop.
        try (InputStream stream = prepareStream(creator.createInputStream())) {
            // streamSize is the plain length from the creator; all offsets below count plain
            // bytes.
            long streamSize = creator.getStreamLength();
            // The remote file is created once per uploader, and again only after a failed attempt.
            // After a pause, the same file id is reused instead of being created and overwritten again.
            if (createFileResult == null || createFileResult.getError() != null) {
                createFileResult = (DomainGatewayResult) createFileGatewayFactory.createWithOverwrite(originalRemoteDirectory, remoteFileName, originalLastModified)
                        .execute().blockingFirst();
            }

            //skip the part of the stream that is already uploaded
            if (offset > 0 && offset < streamSize) {
                // skip may stop short of offset, so IOUtils reads on until offset or the end.
                offset = IOUtils.skip(stream, offset);
            } else {
                // An offset of zero, or one at or past the end of the stream, restarts from the
                // beginning. For example, with streamSize 1000 an offset of 400 skips 400 bytes,
                // while an offset of 1000 resets to 0 and the whole file is sent again.
                offset = 0;
            }

            //check if the file was created without error
            if (createFileResult.getError() == null) {

                // The partial upload addresses the created file by id, so chunks sent after a
                // pause land in the same file.
                PartialUploadFileGateway uploadFileGateway = partialUploadFileGatewayFactory.create(createFileResult.getResult().getId(), originalLastModified);
                uploadCommand = new UploadCommand(uploadFileGateway, stream, streamSize);
                if (uploadCommand.execute()) {
                    // Reports the created file with its content length set to the plain stream
                    // size.
                    RemoteFileInfo info = (RemoteFileInfo) createFileResult.getResult().copy();
                    info.setContentLength(streamSize);
                    listener.onSuccess(info);
                } else {
                    // UploadCommand reports its own failures, and a cancel reports nothing, so the
                    // chain ends with no item and the gate is freed here.
                    isActiveUploadingSubject.onNext(false);
                    return Observable.empty();//no success uploaded
                }
            } else {
                listener.onFail(new ApiException(ErrorCode.UNKNOWN_ERROR, createFileResult.getError().getMessage()), offset);
                isActiveUploadingSubject.onNext(false);
                return Observable.empty();
            }

            return Observable.just(true);
        } catch (IOException e) {
            // Stream errors from opening, skipping or closing go to the error handler in execute.
            return Observable.error(e);
        }
    }

    /**
     * Measures the content length with InterruptableCountedInputStreamWrapper, wrapping the stream
     * only for that query when it isn't one already. Returns an encrypting HDCryptDataEncodeStream
     * when a file key is set, and the plain stream otherwise.
     */
    private InputStream prepareStream(InputStream stream) {
        long contentLength;
        if (stream instanceof InterruptableCountedInputStreamWrapper) {
            contentLength = ((InterruptableCountedInputStreamWrapper) stream).getPrecalculatedContentLength();
        } else {
            contentLength = new InterruptableCountedInputStreamWrapper(stream).getPrecalculatedContentLength();
        }
        if (fileKey != null) {
            return new HDCryptDataEncodeStream(stream, fileKey, contentLength);
        }
        return stream;
    }

    /**
     * Sends the prepared stream chunk by chunk while reading and writing the outer offset and
     * calling the outer listener; each data upload creates a fresh instance.
     */
    private class UploadCommand {
        private final PartialUploadFileGateway uploadFileGateway;
        private final InputStream fileStream;
        private final long streamSize;
        /**
         * Set by cancel; checked after each chunk put and in the loop condition.
         */
        private boolean canceled = false;

        UploadCommand(PartialUploadFileGateway uploadFileGateway, InputStream streamToUpload, long streamSize) {
            this.uploadFileGateway = uploadFileGateway;
            this.fileStream = streamToUpload;
            this.streamSize = streamSize;
        }

        private boolean execute() {
            // Reports the resume point first. uploadedBytes is the encrypted-size counterpart of
            // offset, the position in the remote file where the next chunk is written.
            listener.onProgress(streamSize, offset);
            long uploadedBytes = HDCryptNative.convertPlainToCryptSize(offset);
            HDCryptNative.hdcrypt_offsets_write chunkBorders;
            do {
                // Plain size of the next chunk, capped by the bytes that remain. With streamSize
                // 12 MiB and offset 0 it is min(5 MiB, 12 MiB) = 5 MiB, and the last chunk holds
                // only what is left. The native call turns this into the encrypted bytes to write
                // now and the total encrypted file size that ends the loop.
                long chunkSize = Math.min(ENCRYPTED_CHUNK_SIZE, streamSize - offset);
                chunkBorders = HDCryptNative.calculateOffsetsPlainWrite(offset, chunkSize, streamSize);

                byte[] dataChunk = new byte[(int) chunkBorders.crypt_write_size];

                try {
                    // read may return fewer bytes than asked, so this loops until the chunk is
                    // full or the stream ends; a short chunk fails rather than sending a truncated
                    // block.
                    int filled = 0;
                    while (filled < dataChunk.length) {
                        int read = fileStream.read(dataChunk, filled, dataChunk.length - filled);
                        if (read < 0) {
                            break;
                        }
                        filled += read;
                    }
                    if (filled < dataChunk.length) {
                        listener.onFail(new IOException("Unexpected end of stream"), offset);
                        return false;
                    }
                } catch (IOException ex) {
                    listener.onFail(ex, offset);
                    return false;
                }

                // Writes at the encrypted offset, then blocks for the result. A cancel during the
                // call makes this return false without reporting, whatever the result was.
                uploadFileGateway.setData(dataChunk, uploadedBytes);
                DomainGatewayResult<Boolean> result = (DomainGatewayResult) uploadFileGateway.execute().blockingFirst();
                if (canceled) {
                    return false;
                }
                if (result.getError() != null) {
                    listener.onFail(new ApiException(ErrorCode.UNKNOWN_ERROR, result.getError().getMessage()), offset);
                    return false;
                } else if (result.getResult()) {
                    uploadedBytes += dataChunk.length;
                    offset = HDCryptNative.convertCryptToPlainSize(uploadedBytes);
                    listener.onProgress(streamSize, offset);
                } else {
                    listener.onFail(new ApiException(ErrorCode.UNKNOWN_ERROR, ""), offset);
                    return false;
                }
            } while (uploadedBytes < chunkBorders.crypt_file_size && !canceled);
            return true;
        }

        /**
         * Marks the loop cancelled at once. The gateway itself is cancelled only when the returned
         * Observable is subscribed, which cancelUploading does on the io scheduler.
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

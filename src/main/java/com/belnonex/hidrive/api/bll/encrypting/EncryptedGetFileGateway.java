/*
 * Downloads a file and, when its parent folder is marked encrypted in the cache, decrypts it on
 * the fly. execute() runs first: it resolves the folder key, downloads and decrypts the file's key
 * file, and swaps the listener for one whose output stream decodes encrypted data. proceedBytes()
 * then reads the encrypted input in ranges computed by HDCryptNative, so each plain partition maps
 * to its crypt byte range, and writes those bytes to that stream. Files outside encrypted folders
 * fall through to the plain GetFileGateway behaviour in both methods.
 */
package com.belnonex.hidrive.api.bll.encrypting;

import com.belnonex.hdcrypt.HDCryptDataDecodeStream;
import com.belnonex.hdcrypt.HDCryptNative;
import com.belnonex.hidrive.api.bll.file.get.GetFileGateway;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.api.connection.gateway.interfaces.StreamReadingGateway;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.logger.Logger;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.provider.HidrivePathUtils;
import com.belnonex.hidrive.utils.EncryptionUtils;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.inject.Inject;

import roboguice.RoboGuice;

public class EncryptedGetFileGateway extends GetFileGateway {

    @Inject private Logger               logger;
    @Inject private IFileInfoDecorator   fileInfoDecorator;
    @Inject private HidrivePathUtils     pathUtils;
    @Inject private ICachedRemoteFileMgr cachedRemoteFileMgr;
    @Inject private EncryptionUtils      encryptionUtils;

    /**
     * Size of one encrypted partition read per loop in proceedBytes, also used as the key-file
     * download chunk size and in addFileShift.
     */
    private int chunkSize;
    private final ApiClientWrapper apiClientWrapper;
    /**
     * Handed to EncryptionUtils so directory keys and decoded names can be fetched with their own
     * gateways.
     */
    private final GetFileGatewayFactory getFileGatewayFactory;

    EncryptedGetFileGateway(String path,
                            ApiClientWrapper apiClientWrapper,
                            GetFileGatewayFactory getFileGatewayFactory,
                            StreamReadingGateway.Listener listener,
                            int chunkSize) {
        super(path, listener, apiClientWrapper, chunkSize);
        this.chunkSize = chunkSize;
        // Fills the @Inject fields; they are null until this runs, so the super constructor cannot
        // rely on them.
        RoboGuice.getInjector(AppContextWrapper.create().getContext()).injectMembersWithoutViews(this);
        this.apiClientWrapper = apiClientWrapper;
        this.getFileGatewayFactory = getFileGatewayFactory;
    }

    @Override
    protected void proceedBytes(final long fullSize, final long startPosition, OutputStream outputStream, InputStream inputStream) throws IOException {
        // Both lookups block on the io scheduler; an empty Maybe makes blockingGet return null,
        // which sends the download down the unencrypted path.
        final RemoteFileInfo fileDir = getDirFromCacheWithBlocking(pathUtils.getParentPath(path));
        final RemoteFileInfo fileFile = getFileFromCacheWithoutChildrenAndSharesWithBlocking(path);
        boolean isEncryptedFolder = fileDir != null && fileFile != null && fileInfoDecorator.isEncryptedFolder(fileDir);
        if(!isEncryptedFolder){
            super.proceedBytes(fullSize, startPosition, outputStream, inputStream);
            return;
        }
        final long cryptPartitionsSize = chunkSize;
        // A partition never exceeds the plain file size, e.g. chunkSize 65536 with a 1000-byte
        // plain file gives 1000.
        final long plainPartitionsSize = cryptPartitionsSize >= HDCryptNative.convertCryptToPlainSize(fullSize) ? HDCryptNative.convertCryptToPlainSize(fullSize) : cryptPartitionsSize;
        // Assumed complete until the loop ends short of plainLength.
        setDownloaded(true);
        // Resumes from the plain bytes the decoding stream already accepted, so progress and
        // offsets count plain data.
        final long totalPlainWrittenBytes = getTotalPlainWrittenData(startPosition, outputStream);
        final  long plainLength = HDCryptNative.calculateOffsetsCryptRead(totalPlainWrittenBytes ,plainPartitionsSize, fullSize).plain_file_size;
        // Sets the first mark, so the reset at the top of the first iteration has a position to
        // return to.
        inputStream.mark(0);
        long plainCounter = totalPlainWrittenBytes;
        long currentOffset = 0;
        do {
            // The last partition is trimmed to the remaining plain bytes.
            long dataSize = Math.min(plainPartitionsSize, plainLength - plainCounter);
            final HDCryptNative.hdcrypt_offsets_read readOffset = HDCryptNative.calculateOffsetsCryptRead(plainCounter,dataSize,fullSize);
            // Returns to the start of the previous crypt range, which currentOffset tracks, so a
            // range that starts inside already-read bytes can be read again.
            inputStream.reset();
            int readCryptBytes = (int) readOffset.crypt_read_size;
            // currentOffset is relative to the stream, whose byte 0 sits at crypt offset
            // startPosition; only a forward gap is skipped.
            if(readOffset.crypt_read_offset > currentOffset + startPosition) {
                smartSkip(inputStream, readOffset.crypt_read_offset - currentOffset - startPosition);
                currentOffset = readOffset.crypt_read_offset - startPosition;
            }
            // The read limit lets reset() reach this point after the whole range is consumed.
            inputStream.mark(readCryptBytes);
            int countOfBytesForCurrentPartition = 0;
            byte[] data = new byte[readCryptBytes];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            while (!tryStopDownloading()) {
                // Each read asks only for the bytes still missing in this range, so baos never
                // holds more than readCryptBytes.
                int readCount = inputStream.read(data, 0, readCryptBytes - countOfBytesForCurrentPartition);
                if (readCount < 0) break;
                countOfBytesForCurrentPartition += readCount;
                baos.write(data, 0, readCount);
                if (baos.size() >= readCryptBytes) break;
            }
            if (tryStopDownloading()) {
                baos.close();
                break;
            }
            // A short range means the stream ended early; leaving here keeps plainCounter below
            // plainLength and clears the downloaded flag.
            if(countOfBytesForCurrentPartition != readCryptBytes) break;
            final byte[] plainData = baos.toByteArray();
            // These are still crypt bytes; decryption happens in the output stream set up by
            // OverridenDecryptingListener.
            outputStream.write(plainData, 0, plainData.length);
            baos.close();
            plainCounter += dataSize;
            // Progress pairs a plain byte count with the encrypted total fullSize.
            listener.onDownloadProgress(plainCounter, fullSize);
        } while (plainCounter < plainLength);
        if(plainCounter != plainLength)
            setDownloaded(false);
    }

    /**
     * Runs the cache lookup on the io scheduler and waits for it; a null from the cache comes back
     * as null.
     */
    private RemoteFileInfo getFileFromCacheWithoutChildrenAndSharesWithBlocking(final String path) {
        return Maybe.fromCallable(() -> cachedRemoteFileMgr.getFileFromCacheWithoutChildrenAndShares(path))
                .subscribeOn(Schedulers.io()).blockingGet();
    }

    private RemoteFileInfo getDirFromCacheWithBlocking(final String dirPath) {
        return Maybe.fromCallable(() -> cachedRemoteFileMgr.getDirFromCache(dirPath))
                .subscribeOn(Schedulers.io()).blockingGet();
    }

    /**
     * Only an HDCryptDataDecodeStream knows how much plain data it wrote; any other stream falls
     * back to the raw start position.
     */
    private long getTotalPlainWrittenData(long startPosition, OutputStream outputStream) {
        long totalPlainWrittenBytes;
        if(outputStream instanceof HDCryptDataDecodeStream){
            totalPlainWrittenBytes = ((HDCryptDataDecodeStream)outputStream).getTotalWrittenData();
        } else {
            totalPlainWrittenBytes = startPosition;
        }
        return totalPlainWrittenBytes;
    }

    // Skips may be partial, so retry after a short pause until the whole offset is skipped or the stream ends
    private void smartSkip(InputStream inputStream, long offset) throws IOException {
        long skipped = inputStream.skip(offset);
        // A zero skip may mean no data yet or end of stream, so one byte is read to tell them
        // apart and counted as skipped.
        if (skipped <= 0) {
            if (inputStream.read() < 0) return;
            skipped = 1;
        }
        if(skipped < offset ) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                logger.printStackTrace(e);
            }
            smartSkip(inputStream, offset - skipped);
        }
    }

    @Override
    public Observable<DomainGatewayResult<Boolean>> execute() {
        // Same check as in proceedBytes, but calling the cache directly on the current thread.
        final RemoteFileInfo fileDir = cachedRemoteFileMgr.getDirFromCache(pathUtils.getParentPath(path));
        final RemoteFileInfo fileFile = cachedRemoteFileMgr.getFileFromCacheWithoutChildrenAndShares(path);
        boolean isEncFolderWithEncFile = fileDir != null && fileFile != null && fileInfoDecorator.isEncryptedFolder(fileDir);
        if(isEncFolderWithEncFile) {
            // The file shift must be converted to a crypt offset before the download starts.
            addFileShift();
            // Key of the encrypted folder
            HDCryptNative.hdcrypt_key encFolderKey = encryptionUtils.tryRecursiveGetDirectoryKey(fileDir, getFileGatewayFactory);
            if(encFolderKey != null) {
                // Yields the plain name; re-encrypting it gives the name of the key file stored
                // next to the file in that folder.
                String fileNameDec = encryptionUtils.tryToFindDecodedFileName(fileDir, encFolderKey, fileFile, getFileGatewayFactory);
                if(fileNameDec != null) {
                    HDCryptNative.hdcrypt_file_name fileNameEnc = null;
                    try {
                        fileNameEnc = HDCryptNative.encFileName(encFolderKey, fileNameDec);
                    } catch (HDCryptNative.HDCryptException e) {
                        logger.printStackTrace(e);
                    }
                    if (fileNameEnc != null) {
                        // Download the encrypted key file of the file
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        String fileKeyFileName = HDCryptNative.cString2String(fileNameEnc.key_file_name);
                        // A plain GetFileGateway is used because the key file is fetched as-is and
                        // only decrypted afterwards.
                        GetFileGateway getFileGateway = new GetFileGateway(fileDir.getPath() + File.separator + fileKeyFileName, new StreamReadingGateway.Listener() {
                            @Override
                            public OutputStream onPrepareOutputStream() throws IOException {
                                return baos;
                            }

                            @Override
                            public void onDownloadProgress(long downloadedBytes, long totalBytes) {

                            }
                        }, apiClientWrapper, chunkSize);
                        // Blocks until the key-file download emits its first result.
                        DomainGatewayResult<Boolean> gatewayResult = getFileGateway.execute().blockingFirst();
                        boolean isError = (gatewayResult.getError() != null);
                        // An empty download is treated like an error; no key is built.
                        if (!isError && baos.size() != 0) {
                            // Decrypt EncFile Key
                            HDCryptNative.hdcrypt_key_file keyFile = new HDCryptNative.hdcrypt_key_file(baos.size(), baos.toByteArray());
                            HDCryptNative.hdcrypt_key fileKey = null;
                            try {
                                fileKey = HDCryptNative.decKeyFromFile(encFolderKey, keyFile, fileNameDec);
                            } catch (HDCryptNative.HDCryptException e) {
                                logger.printStackTrace(e);
                            }
                            if (fileKey != null) {
                                // Replaces the listener before super.execute() opens the output
                                // stream; if any earlier step fails, the original listener stays
                                // and bytes reach it undecoded.
                                listener = new OverridenDecryptingListener(listener, fileKey, fileFile.getContentLength());
                            }
                        }
                    }
                }
            }
        }
        return super.execute();
    }

    private void addFileShift() {
        // Only a positive plain shift is translated; the crypt offset of that plain position is
        // passed to the inherited addFileShift(long).
        if(getFileShift() > 0){
            FileInfo fileFile = cachedRemoteFileMgr.getFileFromCacheWithoutChildrenAndShares(path);
            try {
                HDCryptNative.hdcrypt_offsets_read offset = HDCryptNative.calculateOffsetsCryptRead(getFileShift(), chunkSize, fileFile.getContentLength());
                addFileShift(offset.crypt_read_offset);
            } catch (HDCryptNative.HDCryptException e) {
                logger.printStackTrace(e);
            }
        }
    }

    /**
     * Wraps the caller's listener so that its output stream receives decoded data while progress
     * calls pass straight through.
     */
    public class OverridenDecryptingListener implements StreamReadingGateway.Listener{
        private StreamReadingGateway.Listener wrappedListener;
        private HDCryptNative.hdcrypt_key fileKey;
        private long contentLength;

        public OverridenDecryptingListener(StreamReadingGateway.Listener listener, HDCryptNative.hdcrypt_key fileKey, long contentLength) {
            wrappedListener = listener;
            this.fileKey = fileKey;
            this.contentLength = contentLength;
        }

        @Override
        public OutputStream onPrepareOutputStream() throws IOException {
            HDCryptDataDecodeStream hdCryptDataDecodeStream = new HDCryptDataDecodeStream(wrappedListener.onPrepareOutputStream(), fileKey, contentLength);
            // Closing the decoding stream also closes the caller's stream.
            hdCryptDataDecodeStream.setAutoCloseDestStream(true);
            // Starts decoding at the plain file shift, matching the crypt offset added in
            // addFileShift().
            hdCryptDataDecodeStream.setOffset(getFileShift());
            return hdCryptDataDecodeStream;
        }

        @Override
        public void onDownloadProgress(long downloadedBytes, long totalBytes) {
            wrappedListener.onDownloadProgress(downloadedBytes, totalBytes);
        }
    }
}

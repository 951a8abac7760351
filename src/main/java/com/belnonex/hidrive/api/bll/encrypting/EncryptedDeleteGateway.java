/*
 * Deletes a remote file or directory, and first removes the side files an encrypted parent folder
 * keeps for it. Before the superclass delete, execute reads the parent and the target from the
 * cache. If the parent is an encrypted folder and the target has a decoded name, it encrypts that
 * name again with the parent's directory key. This gives the key and overflow file names, which
 * get separate deletes. Those side deletes run in the background on the io scheduler, and the main
 * delete does not wait for them.
 */
package com.belnonex.hidrive.api.bll.encrypting;

import android.util.Log;

import com.belnonex.hdcrypt.HDCryptNative;
import com.belnonex.hidrive.api.bll.filesystem.delete.DeleteGateway;
import com.belnonex.hidrive.api.connection.apiclient.ApiClientWrapper;
import com.belnonex.hidrive.api.connection.gateway.DomainGatewayResult;
import com.belnonex.hidrive.base.AppContextWrapper;
import com.belnonex.hidrive.core.api.bll.file.get.GetFileGatewayFactory;
import com.belnonex.hidrive.core.api.bll.filesystem.delete.DeleteGatewayFactoryImpl;
import com.belnonex.hidrive.core.api.dal.FileInfo;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.dal.decor.IFileInfoDecorator;
import com.belnonex.hidrive.core.manager.interfaces.ICachedRemoteFileMgr;
import com.belnonex.hidrive.provider.HidrivePathUtils;
import com.belnonex.hidrive.utils.EncryptionUtils;
import com.belnonex.hidrive.utils.RxUtil;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import javax.inject.Inject;

import roboguice.RoboGuice;

public class EncryptedDeleteGateway extends DeleteGateway<FileInfo> {

    @Inject
    private EncryptionUtils encryptionUtils;
    @Inject
    private ICachedRemoteFileMgr cachedRemoteFileMgr;
    @Inject
    private HidrivePathUtils pathUtils;
    @Inject
    private IFileInfoDecorator fileInfoDecorator;

    private final ApiClientWrapper apiClientWrapper;
    private final GetFileGatewayFactory getFileGatewayFactory;

    EncryptedDeleteGateway(FileInfo object, ApiClientWrapper apiClientWrapper, GetFileGatewayFactory getFileGatewayFactory) {
        super(object, object.isDirectory(), object.getPath(), apiClientWrapper);
        RoboGuice.getInjector(AppContextWrapper.create().getContext()).injectMembersWithoutViews(this);
        this.apiClientWrapper = apiClientWrapper;
        this.getFileGatewayFactory = getFileGatewayFactory;
    }

    @Override
    public Observable<DomainGatewayResult<FileInfo>> execute() {
        // The side-file step runs first; if it throws, the Completable errors and super.execute is
        // never subscribed.
        return Completable.fromAction(() -> {
            final FileInfo sourceInfo = getSource();
            if (sourceInfo != null) {
                // Only the cache is consulted, with no refresh, so an uncached parent or target
                // skips the side deletes and goes straight to the main delete.
                final RemoteFileInfo parent = getDirFromCacheWithBlocking(pathUtils.getParentPath(sourceInfo.getPath()));
                RemoteFileInfo fileToDelete = cachedRemoteFileMgr.getFileFromCache(sourceInfo.getPath());
                if (parent != null &&
                        fileToDelete != null &&
                        fileInfoDecorator.isEncryptedFolder(parent) &&
                        fileToDelete.hasDecodedName()) {
                    // Falls back to the recursive lookup when the cached parent holds no key; a
                    // lookup failure is printed and the side deletes are skipped.
                    HDCryptNative.hdcrypt_key key = (HDCryptNative.hdcrypt_key) parent.getDirectoryKey();
                    if (key == null) {
                        try {
                            key = encryptionUtils.recursiveGetDirectoryKey(parent, getFileGatewayFactory);
                        } catch (HDCryptNative.HDCryptException e) {
                            e.printStackTrace();
                        }

                    }
                    if (key != null) {

                        String fileNameDecoded = null;
                        try {
                            fileNameDecoded = fileToDelete.hasDecodedName() ? fileToDelete.getDecodedName() : encryptionUtils.decodeEncryptedFileName(parent, key, fileToDelete, getFileGatewayFactory);
                        } catch (HDCryptNative.HDCryptException e) {
                            e.printStackTrace();
                        }

                        HDCryptNative.hdcrypt_file_name encryptedFileName = null;
                        if (fileNameDecoded != null) {
                            try {
                                // Encrypting the plain name again with the same directory key
                                // gives the names of the side files to remove.
                                encryptedFileName = HDCryptNative.encFileName(key, fileNameDecoded);
                            } catch (HDCryptNative.HDCryptException e) {
                                e.printStackTrace();
                            }

                            if (encryptedFileName != null) {
                                // A key file is deleted only for files; for a directory only the
                                // overflow file is handled here.
                                if (!fileToDelete.isDirectory()) {
                                    deleteFile(parent, encryptedFileName.key_file_name);
                                }
                                if (encryptedFileName.needOverflowFile()) {
                                    deleteFile(parent, encryptedFileName.overflow_file_name);
                                }
                            }
                        }
                    }
                }

            } else {
                Log.w(getClass().getSimpleName(), "Source file is empty");
            }
        }).andThen(super.execute());
    }

    /**
     * Maybe.fromCallable treats a null from the cache as an empty Maybe. The cache read is moved
     * to the io scheduler while the caller blocks for it.
     */
    private RemoteFileInfo getDirFromCacheWithBlocking(final String path) {
        return RxUtil.blockingGet(Maybe.fromCallable(() -> cachedRemoteFileMgr.getDirFromCache(path))
                .subscribeOn(Schedulers.io()));
    }

    /**
     * Builds the side file path as directory path, separator and decoded C string, for example
     * "/docs" and "x" giving "/docs/x". It subscribes without waiting, so the delete runs in the
     * background and its result is never read.
     */
    private void deleteFile(RemoteFileInfo dir, HDCryptNative.cString fileName) {
        String path = dir.getPath() + File.separator + HDCryptNative.cString2String(fileName);
        RemoteFileInfo removeDirFile = new RemoteFileInfo(path);
        new DeleteGatewayFactoryImpl(apiClientWrapper).create(removeDirFile)
                .execute()
                .subscribeOn(Schedulers.io())
                .subscribe();
    }
}

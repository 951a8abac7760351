/*
 * Adapts a later step of an encrypted move for an RxJava mapping. It keeps the item, old name,
 * key, encrypted directory name, directory flag and optional captured at setup, and hands them
 * with the incoming Boolean to the gateway's handler method.
 */
package com.belnonex.hidrive.api.bll.encrypting;

import com.belnonex.hdcrypt.HDCryptNative;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.optional.Optional;

import io.reactivex.functions.Function;

public final class MoveDirectoryResultFunction
        implements Function {
    private final EncryptedCopyMoveGateway gateway;
    private final RemoteFileInfo fileInfo;
    private final String oldName;
    private final HDCryptNative.hdcrypt_key key;
    private final HDCryptNative.hdcrypt_dir_name dirName;
    private final boolean isDirectory;
    private final Optional optional;

    public MoveDirectoryResultFunction(EncryptedCopyMoveGateway gateway, RemoteFileInfo fileInfo, String oldName, HDCryptNative.hdcrypt_key key, HDCryptNative.hdcrypt_dir_name dirName, boolean isDirectory, Optional optional) {
        this.gateway = gateway;
        this.fileInfo = fileInfo;
        this.oldName = oldName;
        this.key = key;
        this.dirName = dirName;
        this.isDirectory = isDirectory;
        this.optional = optional;
    }

    @Override
    public final Object apply(Object input) throws Exception {
        // The input must be a Boolean, otherwise the cast throws ClassCastException and the
        // mapping fails; whatever the gateway method returns is passed on untyped.
        return this.gateway._lambda$moveDirectory$5$EncryptedCopyMoveGateway(this.fileInfo, this.oldName, this.key, this.dirName, this.isDirectory, this.optional, (Boolean) input);
    }
}

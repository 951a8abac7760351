/*
 * Adapts a step of an encrypted move for an RxJava mapping. It holds the values captured when the
 * move is set up and, when applied, passes them together with the incoming directory key to the
 * gateway's handler method. All fields are final and set once in the constructor.
 */
package com.belnonex.hidrive.api.bll.encrypting;

import com.belnonex.hdcrypt.HDCryptNative;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.optional.Optional;

import io.reactivex.functions.Function;

public final class MoveDirectoryKeyFunction
        implements Function {
    private final EncryptedCopyMoveGateway gateway;
    private final HDCryptNative.hdcrypt_dir_name oldDirName;
    private final HDCryptNative.hdcrypt_dir_name newDirName;
    private final boolean isDirectory;
    private final RemoteFileInfo fileInfo;
    private final Optional optional;
    private final HDCryptNative.hdcrypt_key key;
    private final String oldName;
    private final String newName;

    public MoveDirectoryKeyFunction(EncryptedCopyMoveGateway gateway, HDCryptNative.hdcrypt_dir_name oldDirName, HDCryptNative.hdcrypt_dir_name newDirName, boolean isDirectory, RemoteFileInfo fileInfo, Optional optional, HDCryptNative.hdcrypt_key key, String oldName, String newName) {
        this.gateway = gateway;
        this.oldDirName = oldDirName;
        this.newDirName = newDirName;
        this.isDirectory = isDirectory;
        this.fileInfo = fileInfo;
        this.optional = optional;
        this.key = key;
        this.oldName = oldName;
        this.newName = newName;
    }

    @Override
    public final Object apply(Object input) throws Exception {
        // The input must be an hdcrypt_key, otherwise the cast throws ClassCastException and the
        // mapping fails; the return type is Object because the raw Function interface is used.
        return this.gateway._lambda$moveDirectory$6$EncryptedCopyMoveGateway(this.oldDirName, this.newDirName, this.isDirectory, this.fileInfo, this.optional, this.key, this.oldName, this.newName, (HDCryptNative.hdcrypt_key) input);
    }
}

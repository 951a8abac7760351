/*
 * Wraps the arguments of a directory move as an RxJava Function: the constructor captures them,
 * and apply passes them with the incoming Boolean to a static helper on EncryptedCopyMoveGateway
 * and returns the helper's result.
 */
package com.belnonex.hidrive.api.bll.encrypting;

import com.belnonex.hdcrypt.HDCryptNative;
import com.belnonex.hidrive.core.api.dal.RemoteFileInfo;
import com.belnonex.hidrive.core.optional.Optional;

import io.reactivex.functions.Function;

public final class MoveDirectoryBooleanFunction implements Function {
    private final EncryptedCopyMoveGateway gateway;
    private final RemoteFileInfo remoteFileInfo;
    private final String name;
    private final HDCryptNative.hdcrypt_key key;
    private final HDCryptNative.hdcrypt_dir_name dirName;
    private final boolean flag;
    private final Optional optional;

    /**
     * Stores every argument as given, without checks; a null is only seen later, when the helper
     * uses it.
     */
    public MoveDirectoryBooleanFunction(EncryptedCopyMoveGateway gateway, RemoteFileInfo remoteFileInfo, String name, HDCryptNative.hdcrypt_key key, HDCryptNative.hdcrypt_dir_name dirName, boolean flag, Optional optional) {
        this.gateway = gateway;
        this.remoteFileInfo = remoteFileInfo;
        this.name = name;
        this.key = key;
        this.dirName = dirName;
        this.flag = flag;
        this.optional = optional;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        // The input is cast to Boolean, so a value of any other type throws ClassCastException
        // here, while a null passes the cast unchanged.
        return EncryptedCopyMoveGateway._lambda$moveDirectory$3(this.gateway, this.remoteFileInfo, this.name, this.key, this.dirName, this.flag, this.optional, (Boolean) obj);
    }
}

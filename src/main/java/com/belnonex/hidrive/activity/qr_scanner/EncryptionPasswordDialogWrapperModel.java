/*
 * Checks a password against stored key data by trying to import the key pair and reports success
 * or failure through the given callbacks.
 */
package com.belnonex.hidrive.activity.qr_scanner;

import androidx.core.util.Pair;

import com.belnonex.hdcrypt.HDCryptNative;
import com.belnonex.hidrive.core.interfaces.actions.Action;
import com.belnonex.hidrive.core.interfaces.actions.ParamAction;

public class EncryptionPasswordDialogWrapperModel {

    private byte[] keyData;
    public EncryptionPasswordDialogWrapperModel(byte[] keyData) {
        this.keyData = keyData;
    }

    public void validateKeyPassword(String password, ParamAction<Pair<Integer, Long>> onSuccess, Action onFail) {
        try {
            // A wrong password or bad data raises HDCryptException, which is caught and routed to
            // onFail; other exceptions pass on to the caller.
            HDCryptNative.hdcrypt_key_pair keyPair = HDCryptNative.importKeyPair(keyData, password);
            // Pairs public_key_only as first and key_data as second, the order the activity puts
            // into its result extras.
            onSuccess.execute(new Pair<>(keyPair.public_key_only, keyPair.key_data));
        } catch (HDCryptNative.HDCryptException e) {
            e.printStackTrace();
            onFail.execute();
        }
    }

}

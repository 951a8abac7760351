// Stand-in for com.belnonex.hdcrypt.exceptions.WrongUserKeyException of the app's crypto library
// (served by no registry), written from its callers: a key, key pair or password that does not
// open the data it is applied to.
package com.belnonex.hdcrypt.exceptions;

import com.belnonex.hdcrypt.HDCryptNative;

public class WrongUserKeyException extends HDCryptNative.HDCryptException {
    public WrongUserKeyException() {
        super("Wrong user key");
    }

    public WrongUserKeyException(String message, Throwable cause) {
        super(message, cause);
    }
}

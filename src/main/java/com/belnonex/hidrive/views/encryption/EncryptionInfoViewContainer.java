/*
 * Screens that the host of an EncryptionInfoView must be able to open.
 */
package com.belnonex.hidrive.views.encryption;

public interface EncryptionInfoViewContainer {
    void startQrScannerActivity();
    void startEncryptionKeyActivity();
}

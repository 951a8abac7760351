/*
 * Takes the key pair returned by the QR scanner for request code 9000. It bundles the pair with
 * the string root and saves it through the import model; all other results are left for other
 * handlers.
 */
package com.belnonex.hidrive.activity.activity_result_handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belnonex.hidrive.activity.encryption_key.views.import_view.EncryptionKeyImport;
import com.belnonex.hidrive.activity.qr_scanner.QRScannerActivity;
import com.belnonex.hidrive.core.activity.result_handler.ActivityResultHandler;

public class ImportEncryptionKeyActivityResultHandler implements ActivityResultHandler {
    private static final int QR_SCANNER_REQUEST_CODE = 9000;

    private final EncryptionKeyImport.Model model;

    public ImportEncryptionKeyActivityResultHandler(EncryptionKeyImport.Model model) {
        this.model = model;
    }

    @Override
    public boolean handleResult(Context context, int requestCode, int resultCode, Intent data) {
        // Only a successful scan with the matching request code is consumed, so a cancelled scan
        // returns false.
        if (resultCode == Activity.RESULT_OK && requestCode == QR_SCANNER_REQUEST_CODE) {
            model.saveKey(new EncryptionKeyImport.KeyBundle("root", QRScannerActivity.getHdCryptKeyPairFromIntent(data)));
            return true;
        } else {
            return false;
        }
    }
}

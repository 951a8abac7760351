package com.belnonex.hidrive.activity.qr_scanner;

import static com.belnonex.hidrive.activity.qr_scanner.QrKeyImportTest.keyExportedByWebApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.belnonex.hidrive.R;

import com.belnonex.hdcrypt.HDCryptNative;
import com.belnonex.hidrive.activity.settings.PreferenceSettingsManager;
import com.belnonex.hidrive.manager.EncryptionManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

import launcher.AppHost;
import launcher.AppTestRunner;

/**
 * Key import: the key read by QRScannerActivity opens in its password dialog, which
 * refuses a wrong password and hands the key on with the right one; the key saved by the app is
 * imported again from its key file at a later start, and refused once the password it was saved
 * under is gone.
 */
@RunWith(AppTestRunner.class)
public class EncryptionKeyPasswordTest {

    @Test
    public void theDialogRefusesAWrongPasswordAndTheSavedKeyFileImportsOnlyUnderItsPassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ActivityController<QRScannerActivity> controller = Robolectric.buildActivity(QRScannerActivity.class).setup();
        QRScannerActivity scanner = controller.get();

        byte[] exported = keyExportedByWebApp("correct horse");
        scanner.successScan(new Result(Base64.encodeToString(exported, Base64.NO_WRAP), null, null, BarcodeFormat.QR_CODE));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        EditText password = AppHost.find(dialog.getWindow().getDecorView(), EditText.class);

        password.setText("wrong horse");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertFalse(scanner.isFinishing());
        TextView description = dialog.getWindow().getDecorView().findViewById(R.id.descriptionTextView);
        assertEquals("Encryption password wrong.", description.getText().toString());

        password.setText("correct horse");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        HDCryptNative.hdcrypt_key_pair imported = QRScannerActivity.getHdCryptKeyPairFromIntent(result);

        // Saved as the import view saves it; a later start reads it from the key file.
        new EncryptionManager(app, () -> null).saveKeyPair("root", imported);
        assertTrue(new EncryptionManager(app, () -> null).hasUserKey("root"));
        PreferenceSettingsManager.clearEncryptionKeyImportPassword();
        assertFalse(new EncryptionManager(app, () -> null).hasUserKey("root"));
    }
}

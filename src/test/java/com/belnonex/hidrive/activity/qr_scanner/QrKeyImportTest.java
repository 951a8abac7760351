/*
 * Runs the QR key import without the scanner activity. A bare Activity hosts a CodeScanner view
 * whose results go to QrScannerModelImpl. An encrypted key export made in the test is drawn as a
 * QR code into a camera preview frame and fed in through the shadow camera. Once the model's state
 * turns to Success with the same bytes, EncryptionPasswordDialogWrapperModel opens them first with
 * a wrong password and then with the right one. keyExportedByWebApp is public static so other
 * tests can make keys the same way.
 */
package com.belnonex.hidrive.activity.qr_scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.util.Base64;
import androidx.core.util.Pair;

import com.belnonex.hidrive.libs.zxing.CodeScanner;
import com.belnonex.hidrive.libs.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The encryption key shown as a QR code (as the web app exports it) is read from the camera's
 * preview by the scanner view, taken by the scanner model, and opened with its password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QrKeyImportTest {

    @Test
    public void keyReadFromQrCodeOpensWithItsPasswordAndNotWithAnother() throws Exception {
        byte[] exportedKey = keyExportedByWebApp("correct horse");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A camera registered at id 0 gives the scanner a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // The device plays the scanner's beep: a short sound.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
        QrScannerModel model = new QrScannerModelImpl();
        AtomicReference<QrScannerModel.State> state = new AtomicReference<>();
        // The subscription keeps only the latest state; the wait loop below polls it.
        model.getState().subscribe(state::set);

        CodeScanner scanner = new CodeScanner(activity);
        activity.setContentView(scanner);
        // Scan results go straight into the model, with no activity in between.
        scanner.setOnScannerListener(model::onScanningResult);
        scanner.onResume();
        // The host makes the preview surface available; the scanner opens the camera on it.
        scanner.onSurfaceTextureAvailable(new SurfaceTexture(false), 640, 480);

        CameraManager cameraManager = scanner.getCameraManager();
        // The frame is sized to the resolution the camera manager picked, so its buffer length
        // matches what the decoder expects.
        Point resolution = cameraManager.getCameraResolution();
        byte[] frame = previewFrameShowing(Base64.encodeToString(exportedKey, Base64.NO_WRAP), resolution.x, resolution.y);
        // invokePreviewCallback hands the frame to the scanner as if the opened camera had
        // produced it.
        shadowOf(openedCamera(cameraManager)).invokePreviewCallback(frame);

        long giveUp = System.currentTimeMillis() + 10_000;
        // Polls for up to 10 seconds, idling the main looper each round so posted results can
        // reach the model.
        while (!(state.get() instanceof QrScannerModel.State.Success) && System.currentTimeMillis() < giveUp) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(state.get() instanceof QrScannerModel.State.Success);
        byte[] scannedKey = ((QrScannerModel.State.Success) state.get()).data;
        assertArrayEquals(exportedKey, scannedKey);

        EncryptionPasswordDialogWrapperModel passwordModel = new EncryptionPasswordDialogWrapperModel(scannedKey);
        AtomicReference<Pair<Integer, Long>> imported = new AtomicReference<>();
        AtomicBoolean refused = new AtomicBoolean();
        // A wrong password must call the refuse callback and leave the import callback unused.
        passwordModel.validateKeyPassword("wrong password", imported::set, () -> refused.set(true));
        assertTrue(refused.get());
        assertEquals(null, imported.get());

        // The refuse callback here resets the flag, so a second refusal would not go unnoticed.
        passwordModel.validateKeyPassword("correct horse", imported::set, () -> refused.set(false));
        assertNotNull(imported.get());
        // A successful import hands over a pair whose first value is 0.
        assertEquals(0, (int) imported.get().first);
        scanner.onPause();
    }

    private static Camera openedCamera(CameraManager cameraManager) throws Exception {
        // The scanner keeps its Camera in the private field camera. Reflection is the only way the
        // test can reach it to drive the camera's shadow.
        Field camera = CameraManager.class.getDeclaredField("camera");
        camera.setAccessible(true);
        return (Camera) camera.get(cameraManager);
    }

    /**
     * An NV21 preview frame whose luminance shows the text as a QR code.
     */
    private static byte[] previewFrameShowing(String text, int width, int height) throws Exception {
        // The QR square takes the shorter side. For a 640x480 frame the side is 480, left is (640
        // − 480) / 2 = 80 and top is 0.
        int side = Math.min(width, height);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds width × height luminance bytes followed by half as many chroma bytes. For
        // 640x480 that is 307,200 + 153,600 = 460,800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x >= left && x < left + side && y >= top && y < top + side
                        && matrix.get(x - left, y - top);
                // Dark modules get luminance 0 and everything else 255, including the margins
                // outside the square.
                frame[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        // A chroma value of 128 carries no colour, so the frame is pure grey levels.
        for (int i = width * height; i < frame.length; i++) {
            frame[i] = (byte) 128;
        }
        return frame;
    }

    /**
     * A key pair as the web app exports it for the QR code: the RSA pair sealed with AES-GCM under
     * a key derived from the user's password.
     */
    public static byte[] keyExportedByWebApp(String password) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(payload);
        // DataOutputStream writes each encoded key's length as a 4-byte big-endian int ahead of
        // its bytes, so the reader can split the public key from the private one.
        data.writeInt(pair.getPublic().getEncoded().length);
        data.write(pair.getPublic().getEncoded());
        data.writeInt(pair.getPrivate().getEncoded().length);
        data.write(pair.getPrivate().getEncoded());
        data.flush();

        // The magic is written in the clear at the front and bound as additional authenticated
        // data, so a changed header makes decryption fail.
        byte[] magic = "HDKP1".getBytes(StandardCharsets.US_ASCII);
        byte[] salt = new byte[16];
        byte[] iv = new byte[12];
        new SecureRandom().nextBytes(salt);
        new SecureRandom().nextBytes(iv);
        // PBKDF2 with HMAC-SHA256, a random 16-byte salt and 20000 iterations derives a 256-bit
        // AES key from the password.
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 20000, 256)).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // AES-GCM with the random 12-byte IV and a 128-bit authentication tag.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        cipher.updateAAD(magic);
        // doFinal returns the ciphertext with the 16-byte tag appended.
        byte[] sealed = cipher.doFinal(payload.toByteArray());

        // Layout: 5 magic bytes, 16 salt bytes, 12 IV bytes, then ciphertext and tag. For a given
        // password, only this layout and the same derivation can open it.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(magic);
        out.write(salt);
        out.write(iv);
        out.write(sealed);
        return out.toByteArray();
    }
}

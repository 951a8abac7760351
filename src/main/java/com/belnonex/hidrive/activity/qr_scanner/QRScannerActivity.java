/*
 * Screen that scans a QR code holding encryption key data and returns the imported key pair to its
 * caller. The scanner hands each decoded code to the injected model. The activity subscribes to
 * the model's state between onStart and onStop and reacts to each state: Error shows a message,
 * Scanning restarts scanning, and Success opens the password dialog. Accelerometer events trigger
 * a check of the display rotation, so the camera follows orientation changes.
 */
package com.belnonex.hidrive.activity.qr_scanner;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.inject.Inject;
import com.google.zxing.Result;
import com.belnonex.hdcrypt.HDCryptNative;
import com.belnonex.hidrive.R;
import com.belnonex.hidrive.base.spyableactivity.BaseSpyableActivity;
import com.belnonex.hidrive.core.message.MessageBuilderFactory;
import com.belnonex.hidrive.core.message.ToastMessage;
import com.belnonex.hidrive.core.views.view_wrappers.WindowWrapper;
import com.belnonex.hidrive.libs.zxing.CodeScanner;
import com.belnonex.hidrive.libs.zxing.OnScannerListener;

import io.reactivex.disposables.CompositeDisposable;

public class QRScannerActivity extends BaseSpyableActivity implements OnScannerListener, SensorEventListener {

    public static final String ENCRYPTION_KEY_FIRST = "ENCRYPTION_KEY_FIRST";
    public static final String ENCRYPTION_KEY_SECOND = "ENCRYPTION_KEY_SECOND";

    /**
     * Rebuilds the key pair from a result intent; missing extras fall back to 0 and 0L.
     */
    public static HDCryptNative.hdcrypt_key_pair getHdCryptKeyPairFromIntent(Intent data) {
        Integer key1 = data.getIntExtra(QRScannerActivity.ENCRYPTION_KEY_FIRST, 0);
        Long key2 = data.getLongExtra(QRScannerActivity.ENCRYPTION_KEY_SECOND, 0L);

        return new HDCryptNative.hdcrypt_key_pair(key1, key2);
    }

    @Inject
    private QrScannerModel qrScannerModel;

    @ToastMessage
    @Inject
    private MessageBuilderFactory messageBuilderFactory;


    /**
     * Holds the state subscription; onStop clears it so onStart can add a new one.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Last seen display rotation, compared on each sensor event so the camera is only reoriented
     * on a real change.
     */
    private int currentDisplayRotation;

    private CodeScanner scanner;
    private SensorManager sensorManager;

    private TextView topText;
    private TextView bottomText;
    private ImageButton ibBack;
    private TextView tvTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_scanner);
        initialize();
        // Back finishes without setting a result.
        ibBack.setOnClickListener(view -> finish());
        tvTitle.setText(getString(R.string.import_encryption_key_title));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each onStart subscribes again, so state changes are applied only while the activity is
        // visible.
        compositeDisposable.add(qrScannerModel.getState().subscribe((state) -> {
            if (state instanceof QrScannerModel.State.Error) {
                // A wrong code shows a toast and switches both hint texts to the error wording.
                messageBuilderFactory.create().setText(getString(R.string.wrong_qr_code)).build(this).show();
                topText.setText(R.string.encryption_error_scanning_top_text);
                bottomText.setText(R.string.ecnryption_error_scanning_bottom_text);
            }
            if (state instanceof QrScannerModel.State.Scanning) {
                topText.setText(R.string.encryption_process_scanning_top_text);
                bottomText.setText(R.string.encryption_process_scanning_bottom_text);
                // Re-attaches this activity as scan listener, because Success removes it while the
                // dialog is open.
                scanner.setOnScannerListener(this);
                // The preview is started only when the scanner already has a camera manager.
                if (scanner.getCameraManager() != null) {
                    scanner.startPreview();
                }

            }
            if (state instanceof QrScannerModel.State.Success) {
                // Guards against showing a dialog for an activity that is finishing or destroyed.
                if (!isFinishing() && !isDestroyed()) {
                    new EncryptionPasswordDialogWrapper(((QrScannerModel.State.Success) state).data,
                            QRScannerActivity.this,
                            keyData -> {
                                // The model is told the dialog is gone before the result is set
                                // and the activity finishes.
                                qrScannerModel.onPasswordDialogDismissed();
                                // Stores the key pair as an int and a long under the two keys read
                                // back by getHdCryptKeyPairFromIntent.
                                setResult(RESULT_OK, new Intent().putExtra(ENCRYPTION_KEY_FIRST, keyData.first)
                                        .putExtra(ENCRYPTION_KEY_SECOND, keyData.second));
                                finish();
                            },
                            () -> qrScannerModel.onPasswordDialogDismissed()).show();

                    // Marks the dialog as open and stops taking scans, so another code cannot open
                    // a second dialog.
                    qrScannerModel.onPasswordDialogDisplayed();
                    scanner.setOnScannerListener(null);
                }
            }
        }));
    }

    @Override
    protected void onStop() {
        // clear rather than dispose, so the same container accepts the next onStart subscription.
        compositeDisposable.clear();
        super.onStop();
    }

    public void initialize() {
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorManagerRegisterListener();
        configureWindow();
        // Starts from the current rotation, so the first sensor event does not reorient the
        // camera.
        currentDisplayRotation = getWindowManager().getDefaultDisplay().getRotation();

        topText = (TextView) findViewById(R.id.tvEncryptionImportTopText);
        bottomText = (TextView) findViewById(R.id.tvEncryptionImportBottomText);
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        tvTitle = (TextView) findViewById(R.id.tvTitleText);

        scanner = (CodeScanner) findViewById(R.id.codeScanner);
        scanner.setVibration(true);
        scanner.setOnScannerListener(this);

    }

    private void configureWindow() {
        WindowWrapper windowWrapper = new WindowWrapper(getWindow());
        windowWrapper.setStatusBarColor(ContextCompat.getColor(this, R.color.accent_dark_color));
        windowWrapper.preventTapjackingVulnerability();
    }

    @Override
    public void onResume() {
        super.onResume();
        sensorManagerRegisterListener();
        scanner.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops sensor updates while paused; onResume registers again.
        sensorManager.unregisterListener((SensorEventListener) this);
        scanner.onPause();
    }

    public void onOrientationChanged() {
        scanner.changeCameraOrientation();
    }

    @Override
    public void successScan(Result rawResult) {
        qrScannerModel.onScanningResult(rawResult);
    }

    private void sensorManagerRegisterListener() {
        // Registers only when the device has an accelerometer, and uses the first one listed.
        if (sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() != 0) {
            Sensor sensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).get(0);
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Sensor readings are ignored; each event only prompts a check of the display rotation,
        // and only a change reorients the camera.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        if (currentDisplayRotation != rotation) {
            currentDisplayRotation = rotation;
            onOrientationChanged();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    protected boolean canLogout() {
        return true;
    }
}

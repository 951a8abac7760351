/*
 * Call start with the camera manager after the camera is open, and stop when scanning ends. start
 * listens to the light sensor only in AUTO mode, and only if the device has one. Each reading is
 * checked against two thresholds and drives the torch through the camera manager. stop removes the
 * listener and drops the reference to the camera manager, so later readings no longer touch the
 * torch.
 */
package com.belnonex.hidrive.libs.zxing;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.belnonex.hidrive.libs.zxing.camera.CameraManager;
import com.belnonex.hidrive.libs.zxing.camera.FrontLightMode;

/**
 * In FrontLightMode.AUTO, switches the torch on when the light sensor reads dark and off again
 * when it reads bright.
 */
final class AmbientLight implements SensorEventListener {

    /**
     * Readings between 45 and 450 lux change nothing, so the torch keeps its last state. For
     * example, a reading of 100 lux after one of 30 lux leaves the torch on. The gap between the
     * two levels keeps the torch from flickering when the light hovers around one value.
     */
    private static final float TOO_DARK_LUX = 45.0f;
    private static final float BRIGHT_ENOUGH_LUX = 450.0f;

    private final Context context;
    private final FrontLightMode frontLightMode;
    private CameraManager cameraManager;
    private Sensor lightSensor;

    AmbientLight(Context context, FrontLightMode frontLightMode) {
        this.context = context;
        this.frontLightMode = frontLightMode;
    }

    void start(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
        if (frontLightMode == FrontLightMode.AUTO) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (lightSensor != null) {
                // SENSOR_DELAY_NORMAL is a moderate rate, enough for the torch to follow room
                // light.
                sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        }
    }

    /**
     * Undoes only what start registered: with no light sensor registered, nothing is unregistered.
     */
    void stop() {
        if (lightSensor != null) {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            sensorManager.unregisterListener(this);
            cameraManager = null;
            lightSensor = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // For a light sensor, values[0] is the illuminance in lux.
        float ambientLightLux = sensorEvent.values[0];
        // cameraManager is null after stop, so a reading delivered late does not switch the torch.
        if (cameraManager != null) {
            if (ambientLightLux <= TOO_DARK_LUX) {
                cameraManager.setTorch(true);
            } else if (ambientLightLux >= BRIGHT_ENOUGH_LUX) {
                cameraManager.setTorch(false);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

/*
 * Turns accelerometer readings into move callbacks for a single listener. Registering a listener
 * starts sensor updates at UI rate. Each reading's vector length is compared with the previous
 * one, and the change is folded into a decaying total. The listener is called whenever that total
 * exceeds the listener's own threshold, and unregistering drops the listener and stops updates.
 */
package io.gallero.sdk.camera.autosnapping;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Object which provides callbacks according to significant movement of the device indicated by the device's sensors
 */
public class SignificantMoveCatcher implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor accelerometer;

    /**
     * Decaying sum of magnitude changes: each reading scales it by 0.9 and adds the newest change,
     * so it falls back toward zero while the device is still.
     */
    private float acceleration;
    private float currentAcceleration;
    private float lastAcceleration;

    private SignificantMoveListener moveListener = null;


    /**
     * Create instance of SignificantMoveCatcher
     *
     * @param context context of your activity
     */
    public SignificantMoveCatcher(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        acceleration = 0.0f;
        // Both magnitudes start at standard gravity, so a first reading from a device at rest
        // gives a change near zero rather than a jump from zero.
        currentAcceleration = SensorManager.GRAVITY_EARTH;
        lastAcceleration = SensorManager.GRAVITY_EARTH;
    }

    private void registerSensorListener() {
        // Without an accelerometer nothing is registered and no move callback ever fires.
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    private void unregisterSensorListener() {
        sensorManager.unregisterListener(this);
    }


    /**
     * Add new listener for significant moves
     *
     * @param listener instance of listener
     */
    public void registerSignificantMoveListener(SignificantMoveListener listener) {
        // Passing null or the current listener again does nothing; a different listener replaces
        // the current one.
        if (listener != null && moveListener != listener) {
            moveListener = listener;
            registerSensorListener();
        }
    }

    /**
     * Remove current listener
     *
     * @param listener instance of listener
     */
    public void unregisterSignificantMoveListener(SignificantMoveListener listener) {
        // The argument is not compared with the current listener; any call clears it and stops
        // updates.
        moveListener = null;
        unregisterSensorListener();
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float[] mGravity = event.values.clone();
            float x = mGravity[0];
            float y = mGravity[1];
            float z = mGravity[2];
            lastAcceleration = currentAcceleration;
            currentAcceleration = (float) Math.sqrt(x * x + y * y + z * z);
            float delta = currentAcceleration - lastAcceleration;
            // Example with threshold 2: the magnitude steps from 9.81 to 12.81, so the delta is 3
            // and a total of 0 becomes 3.0, which fires. Steady readings then give 2.7, 2.43 and
            // 2.19, which also fire, and then 1.97, which does not.
            acceleration = acceleration * 0.9f + delta;

            if (moveListener != null && acceleration > moveListener.getMoveThreshold()) {
                moveListener.onSignificantMove();
            }
        }
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}

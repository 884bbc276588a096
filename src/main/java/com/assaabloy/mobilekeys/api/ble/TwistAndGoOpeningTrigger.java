/*
 * Opens a reader on a twist of the phone. The constructor registers for gyroscope events, and
 * onSensorChanged stamps the time whenever the rotation speed passes the threshold. scanReceived
 * then opens the first scanned reader that supports motion opening and is in motion range, if the
 * scan falls within the window after that stamp. The stamp is shared between the sensor callback
 * and the scan path through a volatile field; an opening or noReadersInRange clears it, and
 * shutdown unregisters the listener.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Opens a reader when the phone is twisted near it: a rotation faster than the threshold (from
 * the gyroscope) arms the trigger for a short window, and the strongest reader in motion range
 * that supports this opening type is opened.
 */
public class TwistAndGoOpeningTrigger extends BleOpeningTrigger implements SensorEventListener {

    static final float TWIST_THRESHOLD_RAD_PER_S = 4.0f;
    static final long TWIST_WINDOW_MILLIS = 2000;

    private final SensorManager sensorManager;
    /**
     * -1 means no twist is pending; any other value is the wall-clock millis of the latest fast
     * rotation.
     */
    private volatile long twistedAt = -1;
    /**
     * Stays false when there is no sensor service or gyroscope, or when registration fails, so the
     * trigger then never arms.
     */
    private boolean listening;

    public TwistAndGoOpeningTrigger(Context context) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        startListening();
    }

    private synchronized void startListening() {
        if (!listening && sensorManager != null) {
            Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (gyroscope != null) {
                listening = sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // This is the magnitude of the angular speed vector: values (3, 3, 0) give about 4.24
        // rad/s, which is above 4.0, so the twist is stamped.
        if (Math.sqrt(x * x + y * y + z * z) > TWIST_THRESHOLD_RAD_PER_S) {
            twistedAt = System.currentTimeMillis();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public OpeningResult scanReceived(Reader reader) {
        long twist = twistedAt;
        // The window is inclusive: a scan 2000 ms after the twist still opens, and one at 2001 ms
        // does not.
        if (twist >= 0 && System.currentTimeMillis() - twist <= TWIST_WINDOW_MILLIS
                && reader.isOpeningTypeSupported(OpeningType.MOTION) && reader.isInRange(OpeningType.MOTION)) {
            // Consumes the twist, so later scans need a new rotation before they open anything.
            twistedAt = -1;
            return new OpeningResult(OpeningResult.OpeningAction.OPEN, OpeningType.MOTION, reader);
        }
        return OpeningResult.noOpening();
    }

    @Override
    public void noReadersInRange() {
        twistedAt = -1;
    }

    @Override
    public synchronized void shutdown() {
        if (listening) {
            sensorManager.unregisterListener(this);
            listening = false;
        }
    }
}

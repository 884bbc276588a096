package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import java.util.Locale;

/**
 * Records gravity readings as "x, y, z, accuracy" strings until sampleLimit is reached, then stops
 * sampling.
 */
public final class GravitySensorCollector extends SensorSampler {
    /**
     * Creates a gravity sensor collector with the given context
     *
     * @param context The context used to access the sensors
     */
    public GravitySensorCollector(Context context) {
        super(context);
    }

    /**
     * Starts listening for sensor events
     */
    @Override
    public final void startListening() {
        if (sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
            if (sensor != null) {
                if (sensorManager.registerListener(this, sensor, sensorDelay))
                    running.set(true);
            } else {
                // With no gravity sensor, Constants.endpointUrl is recorded as a sample in place
                // of readings.
                super.addSample(Constants.endpointUrl);

                // Assume not running if the hardware isn't there.
                running.set(false);
            }
        }
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Readings are dropped while accuracy is unreliable or still -1, so nothing is kept before
        // onAccuracyChanged has run.
        if (running.get() && lastAccuracy != SensorManager.SENSOR_STATUS_UNRELIABLE && lastAccuracy != -1) {
            if (samples.size() < sampleLimit)
                super.addSample(String.format(Locale.US, "%s, %s, %s, %s", event.values[0], event.values[1], event.values[2], lastAccuracy));
            else
                stopSampling(); // Stop sampling if we reached our limit.
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Only gravity accuracy is tracked, and only while running.
        if (running.get() && sensor.getType() == Sensor.TYPE_GRAVITY) {
            lastAccuracy = accuracy;
        }
    }
}

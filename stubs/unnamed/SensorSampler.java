// Stand-in for the sensor sampler base of the APIGuard bot-defence SDK (internal): it registers with
// the device's SensorManager through its subclasses and keeps their samples in memory, up to a limit.
package unnamed;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SensorSampler implements SensorEventListener {
    protected final SensorManager sensorManager;
    protected final AtomicBoolean running = new AtomicBoolean(false);
    protected final List<String> samples = Collections.synchronizedList(new ArrayList<String>());
    protected int sensorDelay = SensorManager.SENSOR_DELAY_NORMAL;
    protected int sampleLimit = 20;
    protected volatile int lastAccuracy = -1;

    protected SensorSampler(Context context) {
        sensorManager = context == null ? null : (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public abstract void startListening();

    protected void addSample(String sample) {
        samples.add(sample);
    }

    public void stopSampling() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        running.set(false);
    }

    public List<String> getSamples() {
        return new ArrayList<>(samples);
    }
}

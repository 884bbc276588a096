/*
 * Drives BLE scanning on a shared WorkThread and leaves the actual scan calls, shouldScan,
 * startBleScan and stopBleScan, to subclasses. Bluetooth state callbacks from the registered
 * receiver either schedule a start or request a stop. Both paths post the two task objects instead
 * of touching the scanner on the caller's thread. StartScanTask keeps rescheduling itself until a
 * scan starts, and both tasks report start and stop to the ScanResultStore. The scanning flag is
 * written only by these tasks.
 */
package app.keys;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import com.assaabloy.mobilekeys.api.ble.BluetoothStateChangeReceiver;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.concurrency.WorkThread;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseBleScanner
    implements BluetoothStateChangeReceiver.BluetoothStateChangedListener, ScanController {

  private static final Logger LOG = LoggerFactory.getLogger(BaseBleScanner.class);

  public final Runnable startScanTask;
  public final Runnable stopScanTask;
  public final Context context;
  public final WorkThread workThread;
  public final BleScanCallback scanListener;
  public final ScanConfiguration scanConfiguration;
  private final BluetoothStateChangeReceiver stateReceiver;
  private final ScanResultStore resultStore;

  public static final long DEFAULT_RETRY_DELAY_MS = 1000L;

  private boolean scanning = false;

  public BaseBleScanner(Context context,
      WorkThread workThread,
      BleScanCallback scanCallback,
      ScanResultStore resultStore,
      ScanConfiguration configuration) {
    this.context = context;
    this.workThread = workThread;
    this.scanListener = scanCallback;
    this.scanConfiguration = configuration;
    this.resultStore = resultStore;
    this.startScanTask = new StartScanTask();
    this.stopScanTask = new StopScanTask();

    this.stateReceiver = new BluetoothStateChangeReceiver(this, context);
  }

  @Override
  public void start() {

    stateReceiver.register();
  }

  @Override
  public final void stopScanning() {

    // Any start still queued is dropped before the stop is put at the front, so an earlier start
    // does not run after this stop.
    workThread.removeCallbacks(startScanTask);
    workThread.replaceInFrontOfQueue(stopScanTask);
  }

  @Override
  public final void scheduleStart(long delayMs) {

    workThread.replace(startScanTask, delayMs);
  }

  @Override
  public boolean isScanning() {

    return scanning;
  }

  @Override
  public void stop() {

    stateReceiver.unRegister();
  }

  @Override
  public void destroy() {

    stateReceiver.unRegister();
    // Calls stopBleScan directly on the calling thread instead of posting stopScanTask, so the
    // scanning flag and resultStore.onScanStopped are not updated here.
    stopBleScan();
  }

  @Override
  public void restartScan() {

    // The stop goes ahead of the start, which waits DEFAULT_RETRY_DELAY_MS (1000 ms), so the old
    // scan is stopped before the new one is attempted.
    stopScanning();
    scheduleStart(DEFAULT_RETRY_DELAY_MS);
  }

  public abstract boolean shouldScan();

  public abstract boolean startBleScan();

  public abstract boolean stopBleScan();

  public boolean isBleEnabled() {

    return BleSupportHelper.isBleEnabled(context);
  }

  public BluetoothAdapter getBluetoothAdapter() {

    return ((BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
  }

  /**
   * Despite the name, this stores the given result in resultStore and registers no listener.
   */
  public void addResultListener(ScanResult scanResult) {

    this.resultStore.add(scanResult);
  }

  @Override
  public void onBluetoothEnabled() {

    LOG.debug("Bluetooth enabled");

    scheduleStart(1000);
  }

  @Override
  public void onBluetoothDisabled() {

    LOG.info("Bluetooth disabled");

    stopScanning();
  }

  private final class StartScanTask implements Runnable {

    @Override
    public void run() {

      // When shouldScan returns false, scanning keeps its previous value and the branches below
      // act on that earlier state. For example, with scanning false and permissions granted, the
      // task just retries after 1000 ms.
      if (shouldScan()) {
        LOG.debug("BLE scan start");
        scanning = startBleScan();
      }

      if (scanning) {
        resultStore.onScanStarted();
      } else if (!BleSupportHelper.hasBlePermission(context)) {
        LOG.warn("Insufficient BLE permissions, scheduling re-try!");
        // Permissions are missing: schedule again after a longer interval
        scheduleStart(10000);
      } else {
        LOG.trace("Starting BLE scan failed, scheduling re-try!");
        scheduleStart(DEFAULT_RETRY_DELAY_MS);
      }
    }
  }

  private final class StopScanTask implements Runnable {

    @Override
    public void run() {

      try {
        // Any exception from the subclass is logged and swallowed. Scanning is then still reset
        // and the store is still told the scan stopped.
        stopBleScan();
      } catch (Exception e) {
        LOG.info("Failed to stop BLE scan", e);
      }
      scanning = false;
      resultStore.onScanStopped();
    }
  }
}

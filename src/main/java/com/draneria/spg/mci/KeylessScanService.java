/*
 * Runs a Bluetooth LE scan for door readers. onStartCommand starts scanning with a tap-triggered
 * configuration, and serviceRestarted hands a fresh copy of that configuration back to the base
 * service. A reader opening is allowed only while AuthTools reports the user as logged in.
 * Connection events are logged, and a closed connection whose status the switch does not list also
 * gives a vibration. onDestroy stops scanning before the base service tears down.
 */
package com.draneria.spg.mci;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.SoftAndroidMobileKeysFactory;
import com.assaabloy.mobilekeys.api.ble.BleScanService;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.ScanMode;
import com.assaabloy.mobilekeys.api.ble.TapOpeningTrigger;
import com.draneria.shared.tools.AuthTools;
import com.draneria.spg.misc.PreferencesStore;

import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeylessScanService extends BleScanService implements ReaderConnectionListener {

	Logger logger = LoggerFactory.getLogger(KeylessScanService.class);

	/**
	 * Builds a new configuration on every call; the tap trigger gets the application context, not
	 * the service itself.
	 */
	private ScanConfiguration createScanConfiguration() {

        TapOpeningTrigger tapTrigger = new TapOpeningTrigger(getApplicationContext());
        return new ScanConfiguration(5, RssiSensitivity.HIGH, ScanMode.OPTIMIZE_PERFORMANCE, Collections.singletonList((OpeningTrigger) tapTrigger));
    }

	private void vibrate(VibrationPattern pattern) {
		// The preference is read on every call, so toggling bVibrateOnUnlock takes effect on the
		// next vibration; when the key is unset, vibration is on.
		SharedPreferences settings = getSharedPreferences(PreferencesStore.PREFS_NAME, Context.MODE_PRIVATE);
		if (settings.getBoolean("bVibrateOnUnlock", true)) {
			// Android vibration patterns alternate off and on durations in milliseconds, starting
			// with off. So "one" gives two 100 ms pulses with a 100 ms gap, and "three" gives
			// three 50 ms pulses. A repeat index of -1 plays a pattern once.
			long one[] = {0L, 100L, 100L, 100L};
			long three[] = {0L, 50L, 50L, 50L, 50L, 50L};
			switch (pattern) {
				case ONE_LONG:
					((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(300L);
					break;
				case TWO_SHORT:
					((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(one, -1);
					break;
				case THREE:
					((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(three, -1);
					break;
				case NONE:
				default:
					break;
			}
		}
	}

	@Override
	public boolean allowReaderOpening(Reader reader, OpeningType openingType) {
		final VibrationPattern vibePattern;

		// NONE matches no vibrating case, so the vibrate call below has no effect and only the
		// login check decides the result.
		vibePattern = VibrationPattern.NONE;

		vibrate(vibePattern);

		return AuthTools.isLoggedIn(this);
	}

	@Override
	public MobileKeys getMobileKeysApi() {

		// Returns null when the factory has not been initialized or when getMobileKeys throws; the
		// exception is printed, not rethrown.
		MobileKeys mobileKeys = null;
		SoftAndroidMobileKeysFactory mobileKeysFactory = SoftAndroidMobileKeysFactory.getInitializedInstance();
		if (mobileKeysFactory != null) {
			try {
				mobileKeys = mobileKeysFactory.getMobileKeys();
			} catch (MobileKeysException e) {
				e.printStackTrace();
			}
		}
		return mobileKeys;
	}

	@Override
	public ReaderConnectionListener getReaderConnectionListener() {
		logger.error("getReaderConnectionListener");
		// Returning this routes the base service's reader connection events to the three callbacks
		// in this class.
		return this;
	}


	@Override
	public void onDestroy() {
		// Scanning is stopped before super.onDestroy so that the scan ends while the base service
		// is still intact.
		this.stopScanning();
		super.onDestroy();
	}

	@Override
	public void onReaderConnectionClosed(Reader reader, OpeningStatus openingStatus) {
		String msg;
		// switches on the status ordinal; unlisted values vibrate and are logged as out of range
		switch (openingStatus.ordinal()) {
			// The cases depend on the declaration order of OpeningStatus. For example, ordinal 0
			// or any ordinal above 5 takes the default branch, which vibrates TWO_SHORT and logs
			// "out of range".
			case 1:
				msg = "out of range";
				break;
			case 2:
			case 3:
				msg = "logical error";
				break;
			case 4:
			case 5:
				msg = "case 4 or 5";
				break;
			default:
				vibrate(VibrationPattern.TWO_SHORT);
				msg = "out of range";
				break;
		}
		logger.error("onReaderConnectionClosed " + msg);

	}

	@Override
	public void onReaderConnectionFailed(Reader reader, OpeningType openingType, OpeningStatus openingStatus) {
		logger.error("onReaderConnectionFailed " + openingType + " , " + openingStatus);
	}

	@Override
	public void onReaderConnectionOpened(Reader reader, OpeningType openingType) {
		logger.error("onReaderConnectionOpened " + openingType);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Each start command starts scanning again with a new configuration and then returns the
		// base class's restart mode.
		this.startScanning(createScanConfiguration());

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected ScanConfiguration serviceRestarted() {

		return createScanConfiguration();
	}

}

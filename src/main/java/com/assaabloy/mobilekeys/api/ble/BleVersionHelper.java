package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Convenience methods for verifying support for Bluetooth Low Energy functionality on the device.
 */
public final class BleVersionHelper {

	private static final Logger LOGGER = LoggerFactory.getLogger(BleVersionHelper.class);

	/**
	 * Static helpers only, so the class has no instances.
	 */
	private BleVersionHelper() {
	}

	/**
	 * Query device information to determine Bluetooth Low Energy support by hardware.
	 * @return true if this device supports Bluetooth Low Energy by hardware, else false.
	 */
	public static boolean hardwareSupportsBle(Context context) {
		// This is the hardware feature flag. It says nothing about whether the OS version has the
		// BLE APIs.
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
	}

	/**
	 * Query device information to determine Bluetooth Low Energy support by software.
	 * Check if the build version of the Android OS running on this device supports
	 * Bluetooth Low Energy. Devices running Jelly Bean, API Level 18 (Android Version 4.3)
	 * does support BLE, while versions below that does not.
	 * @return true if this device supports Bluetooth Low Energy by software, else false.
	 */
	public static boolean osSupportsBle() {
		LOGGER.debug("Build.VERSION.SDK_INT = {}", Build.VERSION.SDK_INT);
		// JELLY_BEAN_MR2 is API level 18. Lower levels lack the Android BLE classes, so no BLE
		// call should be made when this is false.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	/**
	 * Query device information to determine if hardware and software supports Bluetooth low energy.
	 * @return true if this device supports Bluetooth Low Energy, else false.
	 */
	public static boolean supportsBle(Context context) {
		// Both checks run before the && so both values can be logged.
		boolean osSupportsBle = osSupportsBle();
		boolean hardwareSupportsBle = hardwareSupportsBle(context);
		LOGGER.debug("OS support, {}, hardware support: {}", osSupportsBle, hardwareSupportsBle);
		return (osSupportsBle && hardwareSupportsBle);
	}
}

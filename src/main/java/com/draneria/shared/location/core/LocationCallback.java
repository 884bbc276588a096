package com.draneria.shared.location.core;

import android.location.Location;

/** Told of the device's location while screens follow it. */
public interface LocationCallback {

	/** A new fix of the device's location. */
	void notifyLocation(Location location);

	/** Location updates have stopped. */
	void onLocationStopped();
}

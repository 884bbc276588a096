package com.draneria.shared.location.tools;

import android.location.Location;

/**
 * 
 * Used to listen for successful geolocation updates.
 * 
 */
public interface OnLocationChangedListener {

	public void onLocationChanged(Location location);

	/**
	 * Called when no location provider can supply a fix.
	 */
	public void onNoLocationProvider();

}

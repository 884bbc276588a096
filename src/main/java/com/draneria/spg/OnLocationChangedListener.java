/*
 * Location callbacks for this app, extending the shared listener with a no-provider notice.
 */
package com.draneria.spg;

import android.location.Location;

public interface OnLocationChangedListener extends com.draneria.shared.location.tools.OnLocationChangedListener {
	void onNoLocationProvider();
	void onLocationChanged(Location location);
}

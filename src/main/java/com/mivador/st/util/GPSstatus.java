package com.mivador.st.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * Whether a position can be had: the GPS or the network provider is on.
 */
public class GPSstatus {
	LocationManager locationManager;

	public GPSstatus(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean canGetLocation() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}

// Stand-in for Google Play services maps BitmapDescriptorFactory (not served by any registry here):
// makes an icon descriptor that keeps its resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}

// Stand-in for Google Play services maps BitmapDescriptor (not served by any registry here): keeps
// the drawable resource a marker icon was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}

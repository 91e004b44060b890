// Stand-in for Google Play services maps GoogleMap (not served by any registry here): keeps the
// markers and the camera it was given, readable, for its MapView to show; no renderer, no Google
// service.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0);
	/** The view that shows this map, redrawn when the markers change. */
	View vista;

	GoogleMap() {
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
		vista.postInvalidate();
	}

	/** The markers added since the last clear(), in the order they were added. */
	public List<MarkerOptions> getMarkers() {
		return markers;
	}

	public void clear() {
		markers.clear();
		vista.postInvalidate();
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.applyTo(camera);
	}

	/** Nothing is drawn, so the camera goes straight to the end of the animation. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/** There is no device position to show on this map. */
	public void setMyLocationEnabled(boolean enabled) {
	}
}

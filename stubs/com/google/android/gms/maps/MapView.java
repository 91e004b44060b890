// Stand-in for Google Play services maps MapView (not served by any registry here): a view that
// holds one GoogleMap, made by onCreate; keeps what it was given, draws no map.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private GoogleMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onCreate(Bundle savedInstanceState) {
		if (map == null) {
			map = new GoogleMap();
		}
	}

	/** Null before onCreate, as with the real view. */
	public GoogleMap getMap() {
		return map;
	}

	// Nothing is rendered or downloaded, so the lifecycle below has nothing to start or free.
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onLowMemory() {
	}
}

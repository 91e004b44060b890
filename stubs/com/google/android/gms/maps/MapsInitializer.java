// Stand-in for Google Play services maps MapsInitializer (not served by any registry here): the
// stand-in maps need no set-up, so there is nothing to initialize.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

	public static void initialize(Context context) {
	}
}

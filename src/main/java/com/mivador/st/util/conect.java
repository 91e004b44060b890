/*
 * Reports whether the device has an active network that is connected.
 */
package com.mivador.st.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network check.
 */
public class conect {

	/**
	 * True when the active network is connected.
	 */
	public boolean verificaConexion(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active, so that case returns false
		// without calling isConnected.
		return netInfo != null && netInfo.isConnected();
	}
}

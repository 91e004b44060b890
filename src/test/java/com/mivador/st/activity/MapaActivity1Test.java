/*
 * Checks end to end that a push of tipo "2" carrying alert data becomes a notification, and that
 * tapping it opens MapaActivity1. That screen must show the alert's title, message and date, and
 * put a single marker at the pushed coordinates. The JSON built here travels as a string under
 * "datos", and every expected text and position below traces back to it.
 */
package com.mivador.st.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mivador.st.GCMIntentServiceTest;
import com.mivador.st.R;
import com.mivador.st.TestApp;

@RunWith(RobolectricTestRunner.class)
public class MapaActivity1Test {

	@Test
	public void alertPushNotificationOpensItsAlertOnTheMap() throws JSONException {
		TestApp.start();
		JSONObject datos = new JSONObject().put("encabezado", "Asalto").put("tipoalerta", "3")
				.put("tiempo", "hace 5 minutos").put("fecha", "02/03/2015").put("hora", "10:00")
				.put("longitud", "-89.28").put("latitud", "13.67");
		TestApp.push("tipo", "2", "mensaje", "Asalto en el parque", "datos", datos.toString());

		Notification n = GCMIntentServiceTest.notification(2);
		assertEquals("Asalto en el parque", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The pending intent's saved intent is the one a tap would send. Building the activity
		// from it reproduces opening the screen from the notification.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MapaActivity1.class.getName(), open.getComponent().getClassName());

		MapaActivity1 mapa = Robolectric.buildActivity(MapaActivity1.class, open).setup().get();
		assertEquals("Asalto", ((TextView) mapa.findViewById(R.id.titulo)).getText().toString());
		assertEquals("Asalto en el parque", ((TextView) mapa.findViewById(R.id.desc)).getText().toString());
		// The tiempo view is expected to hold the pushed "fecha", not the "tiempo" value "hace 5
		// minutos".
		assertEquals("02/03/2015", ((TextView) mapa.findViewById(R.id.tiempo)).getText().toString());
		GoogleMap map = ((MapView) mapa.findViewById(R.id.mapView)).getMap();
		assertEquals(1, map.getMarkers().size());
		MarkerOptions marker = map.getMarkers().get(0);
		// Latitude comes first in the expected string, so "13.67,-89.28" catches latitud and
		// longitud being swapped when the marker is placed.
		assertEquals("13.67,-89.28 Asalto", marker.getPosition().latitude + "," + marker.getPosition().longitude
				+ " " + marker.getTitle());
	}
}

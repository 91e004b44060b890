/*
 * Shows one alert passed in through the launching intent: its header, message and date in text
 * views, plus a single marker on a map centred on its coordinates. onCreate reads every value from
 * the intent extras, forwards lifecycle calls to the MapView and, when Play Services are
 * available, places the camera and the marker. Nothing is fetched or stored here; the connectivity
 * check only warns when no network is active.
 */
package com.mivador.st.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mivador.st.R;
import com.mivador.st.dao.DaoAccess;
import com.mivador.st.ws.MR05_PostGetAlertasFeed;

import java.util.ArrayList;

public class MapaActivity1 extends ActionBarActivity implements
		LocationListener {

	MapView mMapView;
	private GoogleMap mGoogleMap;
	/**
	 * Filled from intent extras of the same names in onCreate; latitud and longitud must hold
	 * decimal text for Double.parseDouble, and tipoalerta must be non-null for the marker check.
	 */
	String id, latitud, longitud, tiempo, encabezado, val, tipoalerta,
			message, fecha;
	Cursor cursor, cursorMunicipio;
	LatLng point;
	public ProgressDialog loading;
	DaoAccess daoAccess;
	MR05_PostGetAlertasFeed postFeed;
	String municipios[] = new String[1];
	TextView txtItem;
	TextView desc;
	TextView txtTiempo;

	// ArrayList for mapRoute marker points
	ArrayList<LatLng> mMarkerPoints;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		setContentView(R.layout.activity_mapa1);

		// The launching intent must carry extras; with none, extras is null and the first get
		// throws. A missing key leaves its field null.
		Bundle extras = getIntent().getExtras();
		val = (String) extras.get("val");
		encabezado = (String) extras.get("encabezado");
		tipoalerta = (String) extras.get("tipoalerta");
		tiempo = (String) extras.get("tiempo");
		latitud = (String) extras.get("latitud");
		longitud = (String) extras.get("longitud");
		message = (String) extras.get("message");
		fecha = (String) extras.get("fecha");

		mMapView = (MapView) findViewById(R.id.mapView);
		txtItem = (TextView) findViewById(R.id.titulo);
		desc = (TextView) findViewById(R.id.desc);
		txtTiempo = (TextView) findViewById(R.id.tiempo);

		// The date view shows fecha, while the marker snippet further down uses tiempo.
		txtItem.setText(encabezado);
		desc.setText(message);
		txtTiempo.setText(fecha);
		// The MapView gets its lifecycle calls forwarded by hand before getMap is called (the
		// overrides below forward the rest).
		mMapView.onCreate(savedInstanceState);
		mMapView.onResume();

		mGoogleMap = mMapView.getMap();
		int status = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);

		// Showing status
		if (status != ConnectionResult.SUCCESS) { // Google Play Services are
													// not available

			int requestCode = 10;
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status,
					this, requestCode);
			// An error that offers no recovery has no dialog.
			if (dialog != null) {
				dialog.show();
			}

		} else { // Google Play Services are available

			// Initializing
			mMarkerPoints = new ArrayList<LatLng>();

			// Getting reference to SupportMapFragment of the activity
			SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.mapView);

			mGoogleMap.setMyLocationEnabled(true);

			/******** To get current latitude & longitude **********/

			// Getting LocationManager object from System Service
			// LOCATION_SERVICE
			LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

			// Creating a criteria object to retrieve provider
			Criteria criteria = new Criteria();

			// Getting the name of the best provider
			String provider = locationManager.getBestProvider(criteria, true);

			// Getting last known location from the best provider (none when every provider is off)
			Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);

			if (location != null) {
				onLocationChanged(location);
			}
			// Parses the passed coordinates; non-numeric text throws NumberFormatException and
			// null throws NullPointerException, ending onCreate. Example: latitud "19.5" and
			// longitud "-99.2" give LatLng(19.5, -99.2).
			LatLng ll = new LatLng(Double.parseDouble(latitud),
					Double.parseDouble(longitud));

			MapsInitializer.initialize(this);
			// Zooming to the given lat longs
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(ll).zoom(13).tilt(30).build();

			// The camera jumps to the alert position, then animates to zoom 13 with a 30-degree
			// tilt on the same target.
			mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(ll));
			mGoogleMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));

			// equals compares the text, so "1", "2" and "3" pick the robo, asalto and sospechoso
			// icons; any other value leaves the map without a marker. The title is encabezado and
			// the snippet is tiempo.
			if (tipoalerta.equals("2")) {
				mGoogleMap.addMarker(new MarkerOptions().position(ll).icon(
						BitmapDescriptorFactory.fromResource(R.drawable.ic_asalto))
						.snippet(tiempo).title(encabezado));
			} else if (tipoalerta.equals("3")) {
				mGoogleMap
						.addMarker(new MarkerOptions()
								.position(ll)
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_sospechoso))
								.snippet(tiempo).title(encabezado));
			} else if (tipoalerta.equals("1")) {

				mGoogleMap.addMarker(new MarkerOptions().position(ll).icon(
						BitmapDescriptorFactory.fromResource(R.drawable.ic_robo))
						.snippet(tiempo).title(encabezado));

			}

			// Checking connectivity
			try {
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

				// Only a warning: no request follows, whatever the result of the check.
				if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
					Toast.makeText(this,
							"213109973312121212",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// Any exception from the connectivity lookup is logged and shown with the GPS
				// problem message, so onCreate still completes.
				Log.e("ERROR Mapa_Activity", e + "");
				Toast.makeText(this, R.string.problemasGPS, Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mMapView.onLowMemory();
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean res = true;

		switch (item.getItemId()) {
		// Up navigation closes the activity; res keeps its initial true, so the event counts as
		// handled.
		case android.R.id.home:
			finish();
			break;
		default:
			res = super.onOptionsItemSelected(item);
			break;
		}

		return res;
	}

}

/*
 * Shows alert points from a remote feed on a map centred on the device position. onCreate forwards
 * lifecycle calls to the MapView, centres the camera on the GPSTracker coordinates and, when a
 * network is active or connecting, starts FeedTask. FeedTask posts the request off the main
 * thread, replaces the local maps feed table with the returned rows, then calls SetMarkers back on
 * the main thread. SetMarkers reads the rows back through DaoAccess and draws one marker per row
 * of type 1, 2 or 3; the options menu calls it again to filter by type. The cursor field is shared
 * between these calls and closed before each new query.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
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
import com.mivador.st.dao.BDMapsFeed;
import com.mivador.st.dao.DaoAccess;
import com.mivador.st.util.GPSTracker;
import com.mivador.st.ws.MR05_PostGetAlertasFeed;

import java.util.ArrayList;

public class MapaActivity extends ActionBarActivity implements
		LocationListener {

	MapView mMapView;
	private GoogleMap mGoogleMap;
	String id, latitud, longitud, tiempo, encabezado, val;
	Cursor cursor, cursorMunicipio;
	LatLng point;
	public ProgressDialog loading;
	DaoAccess daoAccess;
	GPSTracker gps;
	/**
	 * Single-element array that becomes the request input; onCreate fills slot 0 before FeedTask
	 * receives the same array reference.
	 */
	String municipios[] = new String[1];
	/**
	 * Assigned in FeedTask.doInBackground, whose loop reads its response lists right after
	 * PostSolicitud returns.
	 */
	MR05_PostGetAlertasFeed postFeed;

	// ArrayList for mapRoute marker points
	ArrayList<LatLng> mMarkerPoints;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		setContentView(R.layout.activity_mapa);

		// Must be set before FeedTask is constructed, because the task keeps this array and sends
		// whatever slot 0 holds.
		municipios[0] = "6";

		mMapView = (MapView) findViewById(R.id.mapView);

		// The MapView gets its lifecycle calls forwarded by hand (the overrides below forward the
		// rest). onCreate comes before getMap so the map exists.
		mMapView.onCreate(savedInstanceState);
		mMapView.onResume();
		gps = new GPSTracker(this);
		daoAccess = new DaoAccess();
		// DaoInstantiate runs here, before FeedTask's background thread uses mapsfeeddao, and runs
		// again at the start of every SetMarkers call.
		daoAccess.DaoInstantiate(this);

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

			// onLocationChanged is empty, so the last known location changes nothing; the camera
			// target comes from GPSTracker instead.
			if (location != null) {
				onLocationChanged(location);
			}

			// point and ll hold the same GPSTracker coordinates; only ll is used to place the
			// camera.
			point = new LatLng(gps.getLatitude(), gps.getLongitude());
			LatLng ll = new LatLng(gps.getLatitude(), gps.getLongitude());

			MapsInitializer.initialize(this);
			// Zooming to the given lat longs
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(ll).zoom(13).tilt(30).build();

			// The camera first jumps to ll at the current zoom, then animates to zoom 13 with a
			// 30-degree tilt on the same target.
			mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(ll));
			mGoogleMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));

			// Iniciamos búsqueda de Puntos
			try {
				ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
				// isConnectedOrConnecting also accepts a network that is still connecting; with no
				// active network nothing is fetched, so no markers are drawn on this screen.
				if (netInfo != null && netInfo.isConnectedOrConnecting()) {
					new FeedTask(municipios).execute();
				} else {
					Toast.makeText(this,
							"213109973312121212",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// Any exception from the connectivity lookup or from starting the task is logged
				// and reported with the GPS problem message, so onCreate still completes.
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

	/**
	 * Left empty; the device position is shown by the map's own my-location layer enabled in
	 * onCreate.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	/**
	 * busqueda is only logged. tipoalerta 0 selects every row; any other value selects only rows
	 * of that type.
	 */
	public void SetMarkers(int busqueda, int tipoalerta) {
		
		Log.i("busqueda", busqueda + "");
		Log.i("tipoalerta", tipoalerta + "");
		
		 daoAccess.DaoInstantiate(MapaActivity.this);
		 // The cursor of the previous call is no longer shown.
		 if (cursor != null)
			 cursor.close();
		 if(tipoalerta == 0)
			 cursor = daoAccess.getMapsFeed();
		 else
			 cursor = daoAccess.getMapsFeedTipoalerta(tipoalerta);
		 // Every previous marker is removed before the new rows are drawn, so switching filters
		 // replaces the markers rather than adding to them.
		 mGoogleMap.clear();
		 
		 if (cursor != null) {
			 
			 Log.d("cursor.getCount()", cursor.getCount() + "");

		 // A query with zero rows and a null cursor both end in the same no-information toast.
		 if (cursor.getCount() != 0)
		 {
			 
			 // Each row is visited by position: column 3 decides the icon, column 8 is used as
			 // latitude and column 7 as longitude, column 1 gives the title and column 5 the
			 // snippet.
			 for (int i=0; i<cursor.getCount(); i++)
			 {
				 cursor.moveToPosition(i);

					 // Rows of type 4 are skipped with no log; types 2, 3 and 1 get the asalto,
					 // sospechoso and robo icons, and any other type only logs an error. Example:
					 // a row with type 3 becomes a sospechoso marker at (column 8, column 7).
					 if(cursor.getInt(3) != 4 )
					 {

					 if(cursor.getInt(3) == 2)
					 {
						 Log.i("2", "2");
						mGoogleMap.addMarker(new MarkerOptions()
									.position(
											new LatLng(cursor.getDouble(8), cursor.getDouble(7)))
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_asalto))
									.snippet(
											cursor.getString(5)).title(cursor.getString(1)));
						Log.i("cursor", cursor.getString(1));
							 
					 }
					 
					 else if(cursor.getInt(3) == 3)
					 {
						 Log.i("3", "3");
							mGoogleMap.addMarker(new MarkerOptions()
										.position(
												new LatLng(cursor.getDouble(8), cursor.getDouble(7)))
										.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_sospechoso))
										.snippet(
												cursor.getString(5)).title(cursor.getString(1)));
							Log.i("cursor", cursor.getString(1));
						 
					 }
					 
					 else if(cursor.getInt(3) == 1)
					 {
						 Log.i("1", "1");
						
							mGoogleMap.addMarker(new MarkerOptions()
										.position(
												new LatLng(cursor.getDouble(8), cursor.getDouble(7)))
										.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_robo))
										.snippet(
												cursor.getString(5)).title(cursor.getString(1)));
							Log.i("cursor", cursor.getString(1));
						 

					 }
					 
					 else {
						 Log.e("No picker", "No picker selected");
					 }
				 }
		
				 if(i == cursor.getCount())
				 {
				 }
			 }

		} else {
			Toast.makeText(this, R.string.nohayinformacion,
					Toast.LENGTH_SHORT).show();
		}
		 }else{
			Toast.makeText(this, R.string.nohayinformacion,
					Toast.LENGTH_SHORT).show();
		 }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_notificaciones, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean res = true;

		// submenu_1 shows every stored row; submenu_2 to submenu_4 show only types 1, 2 and 3,
		// passing 6 as busqueda, which SetMarkers only logs.
		switch (item.getItemId()) {
		case R.id.submenu_1:
			SetMarkers(0,0);
			res = true;
			break;
		case R.id.submenu_2:
			SetMarkers(6,1);
			res = true;
			break;
		case R.id.submenu_3:
			SetMarkers(6,2);
			res = true;
			break;
		case R.id.submenu_4:
			SetMarkers(6,3);
			res = true;
			break;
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

	/**
	 * Fetches the feed and refreshes the local table in the background, then redraws the markers;
	 * the municipios array given to the constructor is what gets sent.
	 */
	public class FeedTask extends AsyncTask<Void, Void, Void> {

		String[] municipios;
		/**
		 * Result of PostSolicitud; only 0 lets the local table be replaced.
		 */
		int error;
		
		
		public FeedTask(String[] municipios) {
			
			this.municipios = municipios;
		}

		@Override
		protected void onPreExecute() {


			try {

				// The non-cancelable dialog blocks input until onPostExecute dismisses it; an
				// exception while creating or showing it is printed and the task continues.
				loading = new ProgressDialog(MapaActivity.this);
				loading.setMessage("Cargando");
				loading.setCancelable(false);
				loading.show();

				
			} catch (Exception e) {
				e.printStackTrace();
			}
		};

		protected Void doInBackground(Void... params) {

			// Runs off the main thread, so only the network and database work happens here; the
			// map is touched later in onPostExecute.
			postFeed = new MR05_PostGetAlertasFeed(municipios);
			error = postFeed.PostSolicitud();
			
			// With any nonzero error the rows already stored are left as they were.
			if (error == 0) {
				// Old rows are deleted before the inserts so the table holds only the latest feed.
				daoAccess.mapsfeeddao.deleteAll();
				BDMapsFeed bdMapsFeed = new BDMapsFeed();

										
					// The response lists are all read at the same index i, so they are treated as
					// parallel lists sized by orden; one BDMapsFeed instance is refilled and
					// passed to insert on each pass.
					for (int i=0; i<postFeed.orden.size(); i++)
					{ 
							bdMapsFeed.setOrden(postFeed.orden.get(i));
							bdMapsFeed.setEncabezado(postFeed.encabezado.get(i));
							bdMapsFeed.setTexto(postFeed.texto.get(i));
							bdMapsFeed.setTipoalerta(postFeed.tipoalerta.get(i));
							bdMapsFeed.setMunicipio(postFeed.municipio.get(i));
							bdMapsFeed.setText(postFeed.text.get(i));
							bdMapsFeed.setFecha(postFeed.fecha.get(i));
							bdMapsFeed.setLatitud(postFeed.latitud.get(i));
							bdMapsFeed.setLongitud(postFeed.longitud.get(i));
							daoAccess.mapsfeeddao.insert(bdMapsFeed);
							
					}
					
									

			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
		
			// Runs on the main thread whether or not the request succeeded, so after a failure the
			// markers come from rows stored by an earlier fetch, if any.
			SetMarkers(0,0);
			loading.dismiss();

		}
	}

}

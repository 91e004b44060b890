/*
 * Shows stored alerts as map markers and filters them from the options menu. onCreateView opens
 * the local database through DaoAccess, reads municipality ids and names, and starts the MapView.
 * onActivityCreated checks Google Play Services, points the camera at the GPSTracker position and,
 * when a network is up, starts FeedTask. FeedTask downloads the alerts for those municipalities,
 * refills the local feed table and then draws every marker. Menu picks call SetMarkers with the
 * remembered type and municipality filters. The database is closed on destroy or low memory, or by
 * the task's onCancelled if the task is still running.
 */
package com.mivador.st.fragment;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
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
import com.mivador.st.dao.BDFeed;
import com.mivador.st.dao.DaoAccess;
import com.mivador.st.util.GPSTracker;
import com.mivador.st.util.conect;
import com.mivador.st.ws.MR05_PostGetAlertasFeed;

import java.util.ArrayList;

public class MapaAlertas_Fragment extends Fragment implements LocationListener{

    /**
     * Taken from the MapView in onActivityCreated. SetMarkers clears and fills it, so no marker
     * can be drawn before onActivityCreated has run.
     */
    private GoogleMap mGoogleMap; 

    conect conect=new conect(); 
    MapView mMapView;
    ArrayList<LatLng> mMarkerPoints;
    LatLng point;
    GPSTracker gps;
    DaoAccess daoAccess;
    /**
     * Rows drawn by the last SetMarkers call. SetMarkers closes the old cursor before each new
     * query, so at most one of these stays open.
     */
    Cursor cursor;
        
    /**
     * Stays null unless a network was found in onActivityCreated. onDestroy and onLowMemory read
     * its status to decide whether they or onCancelled close the database.
     */
    FeedTask task;
    
    MR05_PostGetAlertasFeed postFeed;
    
    ActionBar actionbar;
    
    Cursor cursorMunicipio;
    /**
     * Parallel arrays: index i of municipios is the id, as a string, of the name at index i of
     * municipiosnombres. That index is also the menu item id given in onCreateOptionsMenu.
     */
    String[] municipios = null;
    String[] municipiosnombres = null;
    String id;
    /**
     * 0 means no filter. Both values persist across menu picks, so a type choice and a
     * municipality choice combine in the next SetMarkers call.
     */
    int filtroMunicipio=0;
    int filtroTipo=0;
    
    /**
     * Hidden only in FeedTask.onPostExecute.
     */
    ProgressBarCircularIndeterminate progres;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        View v = inflater.inflate(R.layout.fragment_mapaalertas, container,
                false);
        
        // The cast requires the host activity to be an ActionBarActivity; any other host throws
        // ClassCastException here.
        actionbar=((ActionBarActivity) getActivity()).getSupportActionBar();
        actionbar.setTitle("Alertas");
        progres = (ProgressBarCircularIndeterminate)v.findViewById(R.id.progressBarCircularIndetermininate);
        
        daoAccess = new DaoAccess();
        
        // The DAO must be set up before the two municipality reads below.
        daoAccess.DaoInstantiate(getActivity());
        municipiosnombres=daoAccess.getMunicipiosNombresMapa();
        municipios=daoAccess.getMunicipiosMapa();
        
        mMapView = (MapView) v.findViewById(R.id.mapView);
        // MapView needs its host's lifecycle calls forwarded. onCreate gets the saved state, and
        // onResume runs at once so the map is live by onActivityCreated.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        
        gps = new GPSTracker(getActivity());
        
        // Without this, onCreateOptionsMenu is never called and the municipality submenu is never
        // built.
        setHasOptionsMenu(true);
        
        try {
            // Initializes the Maps API so CameraUpdateFactory and BitmapDescriptorFactory can be
            // used later; a failure is only printed.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        
        super.onActivityCreated(savedInstanceState);
        
        mGoogleMap = mMapView.getMap();
        
        // Checking if Google Play Services Available or not
        
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()); 
     
        // Showing status
        if(status!= ConnectionResult.SUCCESS){ // Google Play Services are not available
     
            // Identifies this dialog's result when the activity's onActivityResult receives it.
            int requestCode = 10;
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, getActivity(), requestCode);
            // An error that offers no recovery has no dialog.
            if (dialog != null) {
                dialog.show();
            }
     
        }else { // Google Play Services are available
            
            // Initializing
            mMarkerPoints = new ArrayList<LatLng>();
            
            SupportMapFragment fm = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapView);
            
            // Turns on the map's own my-location layer; this needs the app's location permission.
            mGoogleMap.setMyLocationEnabled(true);//Localiza mi posicion actual
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
       
            Criteria criteria = new Criteria();
            // Passing true only considers enabled providers. When none is enabled the result is
            // null, and there is no last known location to read.
            String provider = locationManager.getBestProvider(criteria, true);
            
            Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);
            if(location!=null){
                // onLocationChanged has an empty body, so this location has no effect. The camera
                // below is centred from GPSTracker instead.
                onLocationChanged(location);
            }
            
            point = new LatLng(gps.getLatitude(), gps.getLongitude());
            
            LatLng coordinate = new LatLng(gps.getLatitude(), gps.getLongitude());
            CameraPosition cameraPosition = new CameraPosition.Builder()
            .target(coordinate)      // Sets the center of the map to location user
            .zoom(13)                   // Sets the zoom
            .tilt(30)                   // Sets the tilt of the camera to 30 degrees
            .build();                   // Creates a CameraPosition from the builder
            // moveCamera first jumps to the point at the current zoom; animateCamera then moves to
            // zoom 13 with a 30 degree tilt.
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(coordinate));
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        
            try {
                
                // Stored alerts are drawn only through FeedTask. With no connection, a toast is
                // shown and SetMarkers is not called here, so the map stays empty until a menu
                // pick.
                ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                
                NetworkInfo netInfo = cm.getActiveNetworkInfo();
                
                if (netInfo != null && netInfo.isConnectedOrConnecting())
                {
                    task= new FeedTask(municipios);
                    task.execute();
                    
                }else{
                    Toast.makeText(getActivity(), R.string.nohayinternet, Toast.LENGTH_SHORT).show();
                }
                
            } catch (Exception e) {
                // Catches exceptions from the connectivity check and from starting the task. The
                // toast names the GPS whatever the cause.
                Log.e("ERROR Mapa_Activity", e+"");
                Toast.makeText(getActivity(), "Problemas con el GPS de este dispositivo", Toast.LENGTH_LONG).show();
            }
            
        }    
            
    }
    
        @Override
        public void onResume() {
            
            super.onResume();
            // Forwarded so the MapView follows the fragment's lifecycle, as with onPause,
            // onDestroy and onLowMemory below.
            mMapView.onResume();
            
        }

        @Override
        public void onPause() {
            
            super.onPause();
            mMapView.onPause();
            
        }
        
        @Override
        public void onDestroy() {
            
            super.onDestroy();
            mMapView.onDestroy();
            
            Log.i("db\u00b4-paso1", "db\u00b4-paso1");
            if (task != null) {
                // cancel(true) interrupts the background thread. A task that is still running then
                // reaches onCancelled, which closes the database.
                task.cancel(true);
            }
            // A task that has not finished closes the database itself once its background work
            // has stopped (onCancelled), so that work never meets a closed database.
            if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
                daoAccess.closeDataBase();
            }
            
        }

        @Override
        public void onLowMemory() {
            
            super.onLowMemory();
            mMapView.onLowMemory();
            
            // Same shutdown as onDestroy: the running task is cancelled, and the database is
            // closed here only if the task is absent or finished.
            Log.i("db\u00b4-paso2", "db\u00b4-paso2");
            if (task != null) {
                task.cancel(true);
            }
            if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
                daoAccess.closeDataBase();
            }
        }

    @Override
    public void onLocationChanged(Location location) {
    }
  
  @Override
  public void onCreateOptionsMenu(Menu menu,
            MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.        
        
    inflater.inflate(R.menu.main_mapa, menu);
    
    // The second item of the main_mapa menu must have a submenu. Each municipality name is added
    // to it with its array index as both id and order, for example ids 0, 1 and 2 for three names.
    for(int i=0; i < municipiosnombres.length; i++){
        
        menu.getItem(1).getSubMenu().addSubMenu(0,i,i,municipiosnombres [i]);
        
    }
    
    super.onCreateOptionsMenu(menu, inflater); 
  }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    
          switch (item.getItemId()) {

            case R.id.submenu_1:
                // Shows every alert without resetting filtroMunicipio or filtroTipo. A later type or
                // municipality choice still combines with the other filter chosen before.
                SetMarkers(0,0);//todas las alertas
            break;
              
            case R.id.submenu_3: 
                // A type pick keeps the current municipality filter. While filtroMunicipio is still 0,
                // the (type, 0) pair goes to the double-filter query, not getFeed.
                SetMarkers(2,filtroMunicipio);//Actividades Sospechosa
                filtroTipo=2;
            break;

            case R.id.submenu_4: 
                SetMarkers(3,filtroMunicipio);//Asaltos
                filtroTipo=3;
            break;

            case R.id.submenu_5: 
                SetMarkers(4,filtroMunicipio);//Robos
                filtroTipo=4;
            break;

            default:
                // Los municipios se agregan al menu con su posicion como id
                for(int i=0; i < municipiosnombres.length; i++){
                    if(item.getItemId()==i){
                        filtroMunicipio=Integer.parseInt(municipios[i]);
                        SetMarkers(filtroTipo,filtroMunicipio);
                        
                    }
                
                }
              return super.onOptionsItemSelected(item);
          }
        return true;
        
    }
    
    
    
    /**
     * Redraws the map from the local feed table. A tipoalerta or municipio of 0 means no filter
     * for that value. It needs mGoogleMap set by onActivityCreated and an open DAO.
     */
    public void SetMarkers(int tipoalerta,int municipio){
        
        Log.i("tipoalerta",tipoalerta+"");
        Log.i("municipio",municipio+"");
        
        
        // The DAO is set up again on every call, before the query.
        daoAccess.DaoInstantiate(MapaAlertas_Fragment.this.getActivity());
        
        // The cursor of the previous call is no longer shown.
        if (cursor != null) {
            cursor.close();
        }
        // Only the pair (0,0) uses getFeed. Every other pair, including (0,15) or (3,0), goes to
        // the double-filter query.
        if(tipoalerta==0&&municipio==0){
            cursor = daoAccess.getFeed();            
        }else{
            cursor = daoAccess.getFeedTipoAlertaDoubleFilter(tipoalerta,municipio);//si hay que hacer el parametro
        }
        
        // Removes the previous markers, including those of an earlier filter, before the new rows
        // are drawn.
        mGoogleMap.clear();
        
        if(cursor!=null){
            
            Log.d("cursor.getCount()", cursor.getCount()+"");
            
            if(cursor.getCount()!=0){
                
                // Columns read: 1 title, 3 alert type, 4 municipality id (turned into the zone
                // text by getMunicipioZona), 5 text added to the snippet, 8 latitude and 7
                // longitude. For example, a type 3 row gets the assault icon and a snippet of
                // zone, " - " and column 5.
                for(int i=0;i<cursor.getCount();i++){
                    cursor.moveToPosition(i);
                    
                    // Type 1 rows still count in getCount. If every row is type 1, no toast
                    // appears and the map stays empty.
                    if(cursor.getInt(3)==1){
                        // Las alertas de tipo 1 no se muestran en el mapa
                    } else {
                            
                        if(cursor.getInt(3)==2){
                            mGoogleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(cursor.getDouble(8), cursor.getDouble(7)))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.picker_sospechoso))
                            .snippet(daoAccess.getMunicipioZona(cursor.getInt(4))+" - "+cursor.getString(5)).title(cursor.getString(1)));
                            
                            Log.i("cursor",cursor.getString(1));   
                            
                        }else if(cursor.getInt(3)==3){//asalto
                            
                            mGoogleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(cursor.getDouble(8), cursor.getDouble(7)))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.picker_asalto))
                            .snippet(daoAccess.getMunicipioZona(cursor.getInt(4))+" - "+cursor.getString(5)).title(cursor.getString(1)));
                            
                            Log.i("cursor",cursor.getString(1));
                            
                        }else if(cursor.getInt(3)==4){//robo
                            mGoogleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(cursor.getDouble(8), cursor.getDouble(7)))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.picker_robo))
                            .snippet(daoAccess.getMunicipioZona(cursor.getInt(4))+" - "+cursor.getString(5)).title(cursor.getString(1)));
                            
                            Log.i("cursor",cursor.getString(1));
                            
                        }else{
                            // Types other than 1 to 4 get no marker and are only logged.
                            Log.e("No picker","No picker selected");
                        }
                        
                    }
                }
                
            }else{
                
                // Shown when the query returns no rows; the same toast below covers a null cursor.
                Toast.makeText(getActivity(), R.string.nohayinfo, Toast.LENGTH_SHORT).show();
                
            }
            
        } else {
            
            Toast.makeText(getActivity(), R.string.nohayinfo, Toast.LENGTH_SHORT).show();
        }
        
    }
  
  
    /**
     * Runs the web request and the table refill off the UI thread, then draws the markers on the
     * UI thread. It shares daoAccess, postFeed and progres with the fragment.
     */
    public class FeedTask extends AsyncTask<Void, Void, Void> {
   
        /**
         * 0 means the request succeeded; it is read only inside doInBackground.
         */
        int error;
        
        String[] municipios;
        
        public FeedTask(String[] municipios) {
            
            this.municipios=municipios;
            
        }
      
        @Override
        protected void onPreExecute() {
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            
            // Stored in the fragment's field, so the fetched lists outlive this task.
            postFeed = new MR05_PostGetAlertasFeed(municipios);
            
            // A result of 0 means the request succeeded. Only then is the local feed table
            // emptied and refilled with the fetched alerts.
            error = postFeed.PostSolicitud();
            
            if (error == 0) {

                daoAccess.feeddao.deleteAll();
                
                // The fetched lists are parallel: index i of each forms one row. The loop count
                // comes from orden alone.
                for (int i = 0; i < postFeed.orden.size(); i++) {
                    BDFeed bdfeed = new BDFeed();
                    bdfeed.setOrden(postFeed.orden.get(i));
                    bdfeed.setTitulo(postFeed.encabezado.get(i));
                    bdfeed.setMensaje(postFeed.texto.get(i));
                    bdfeed.setTipoalerta(postFeed.tipoalerta.get(i));
                    bdfeed.setMunicipio(postFeed.municipio.get(i));
                    bdfeed.setText(postFeed.text.get(i));
                    bdfeed.setFecha(postFeed.fecha.get(i));
                    bdfeed.setLatitud(postFeed.latitud.get(i));
                    bdfeed.setLongitud(postFeed.longitud.get(i));
                    daoAccess.feeddao.insert(bdfeed);
                }
            }
            
            return null;
            
        }
        @Override
        protected void onPostExecute(Void result) {
            
            // Runs whether or not the request succeeded. It draws from the local table, so after a
            // failed request the alerts stored earlier are shown.
            progres.setVisibility(View.GONE);
            
            SetMarkers(0,0);//todas las alertas
            
            
        }

        @Override
        protected void onCancelled() {
            // Called on the UI thread after doInBackground returns from a cancelled task;
            // onPostExecute is then skipped, so nothing redraws from the closed database.
            daoAccess.closeDataBase();
        }
        
    }
  
}

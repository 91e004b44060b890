/*
 * Shows the locally stored feed of messages in a list, or a placeholder when the feed is empty.
 * Tapping a row opens DetalleNotificacionActivity with the row's time, title and description.
 * Pull-to-refresh re-queries the feed, swaps in a new adapter, closes the previous cursor and
 * updates the placeholder. The cursor field is shared by the click listener and onRefreshStarted,
 * and both the home button and the back key finish the screen.
 */
package com.mivador.st.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mivador.st.R;
import com.mivador.st.adapter.NotificacionesAdapter;
import com.mivador.st.dao.DaoAccess;
import com.mivador.st.util.conect;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class NotificacionesActivity extends ActionBarActivity implements OnRefreshListener {

	Cursor cursor, cursor2, cursorMunicipio;
	ListView listview;
	DaoAccess daoAccess;
	ProgressDialog loading;
	View view;
	RelativeLayout emp, connection, nodata;
	int estado;
	
	String municipios[] = null;
	int filtro=0,filtro2=0;
	
	private PullToRefreshLayout mPullToRefreshLayout;
    
	/**
	 * Passed unchanged to every NotificacionesAdapter built here, in onCreate and on refresh.
	 */
	int[] img = {R.drawable.ic_violencia,R.drawable.ic_sospechoso,R.drawable.ic_robo,R.drawable.ic_robovehiculos};
	String municipiosnombres[] = null;

	NotificacionesAdapter adapter;
	conect conect;
	
	@SuppressLint("CutPasteId")
	@Override
     protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    	getSupportActionBar().setHomeButtonEnabled(true);
    	getSupportActionBar().setTitle("Mensajes del alcalde");
        
        setContentView(R.layout.activity_notificaciones);
        
        daoAccess = new DaoAccess();
        daoAccess.DaoInstantiate(this);
        
        municipiosnombres = daoAccess.getMunicipiosNombresMapa();
        municipios = daoAccess.getMunicipiosMapa();
        
        listview = (ListView) findViewById(R.id.listview);
        conect = new conect();
        
        emp = (RelativeLayout) findViewById(R.id.emp);
        connection = (RelativeLayout) findViewById(R.id.connection);
        nodata = (RelativeLayout) findViewById(R.id.nodata);
       
        // cursor is the one the list shows; a refresh replaces both.
        cursor = daoAccess.getFeed();
        // When the feed is empty no adapter is set at all, so the list stays unbound until a
        // refresh finds rows.
        if(cursor.getCount()==0){
        	
        			nodata.setVisibility(View.VISIBLE);
        	
        }else{
        	
        	adapter = new NotificacionesAdapter(this, cursor, img);
            listview.setAdapter(adapter);
        }
            
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view,
    					int position, long id) {
    				
    				// The row is read from the cursor the list shows.
    				verNotificacion(position,cursor);
    			}
    		});
        
      	mPullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.ptr_layout);

      	// Now setup the PullToRefreshLayout
      	ActionBarPullToRefresh.from(this).allChildrenArePullable()
      			.listener(this).setup(mPullToRefreshLayout);
      	
    }
	
	/**
	 * Opens the detail screen only when position is within 0 to count minus 1; otherwise nothing
	 * happens. Column 6 (fecha) is sent as the time, 1 as the title and 2 as the description.
	 */
	private void verNotificacion(int position, Cursor cursor){
		
		// The loop only matches a valid position: with 5 rows, position 2 matches at k=2 and opens
		// one screen, while position 5 or -1 matches no k.
		for(int k=0;k<cursor.getCount();k++){
			
			if(position == k){
			
				cursor.moveToPosition(position);
				
				Intent i = new Intent(this, DetalleNotificacionActivity.class);
				i.putExtra("ttiempo", cursor.getString(6));
				i.putExtra("ttitulo", cursor.getString(1));
				i.putExtra("tdesc", cursor.getString(2));
				
				startActivity(i);
				
			}
			
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  switch (item.getItemId()) {
	    case android.R.id.home:
	      finish();
	      return true;
	    default:
	      return super.onOptionsItemSelected(item);
	  }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Back is handled the same way as home; returning true stops the default handling.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
            	finish();
	            return true;
	        }
	   return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onRefreshStarted(View view) {
		
		// The old cursor is kept so it can be closed only after the list is bound to the new one;
		// closing it first would leave the list reading a closed cursor.
		Cursor anterior = cursor;
		cursor = daoAccess.getFeed();
    	adapter = new NotificacionesAdapter(this, cursor, img);
        listview.setAdapter(adapter);
        anterior.close();
        // Unlike onCreate, this both shows and hides the placeholder, so it disappears when a
        // refresh brings rows.
        nodata.setVisibility(cursor.getCount()==0 ? View.VISIBLE : View.GONE);
	 
		 // The query above runs on the main thread, so the refresh indicator can be stopped right
		 // away.
		 mPullToRefreshLayout.setRefreshComplete();
	}
}

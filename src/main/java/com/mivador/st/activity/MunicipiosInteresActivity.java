/*
 * Lists the user's municipios of interest from a local database cursor in a swipe list, where each
 * row reveals a map button and a delete button. The map button opens MapaActivity with the row's
 * column 0 id. The delete button asks for confirmation in Popup, then DeleteTask calls the web
 * service off the main thread and, only when its result is 0, deletes the row locally and rebuilds
 * the cursor and adapter. The floating button opens AgregarMunicipiosActivity and finishes this
 * screen only when getEstadoMun returns true. The cursor field is shared by the swipe listener and
 * DeleteTask, and the token is read once in onCreate.
 */
package com.mivador.st.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.gc.materialdesign.views.ButtonFloat;
import com.mivador.st.R;
import com.mivador.st.adapter.MunicipiosInteresAdapter;
import com.mivador.st.dao.BDMunicipioDao;
import com.mivador.st.dao.DaoAccess;
import com.mivador.st.dao.DaoMaster;
import com.mivador.st.dao.DaoSession;
import com.mivador.st.ws.MR10_PutDeleteMunicipio;

public class MunicipiosInteresActivity extends ActionBarActivity{
	
	ActionBar actionbar;
	/**
	 * Set from getEstadoMun on each tap of the floating button, so it reflects the database at tap
	 * time rather than at creation.
	 */
	boolean est;
	SwipeMenuListView listview;
	Cursor cursor;
	MunicipiosInteresAdapter adapter;
	ButtonFloat add;
	DaoAccess daoAccess;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute of each DeleteTask; a new task
	 * overwrites the previous dialog reference.
	 */
	public ProgressDialog loading;
	/**
	 * Read once in onCreate and handed to every DeleteTask through Popup.
	 */
	String token;
	/**
	 * Replaced by a new request object on each DeleteTask run, on the background thread.
	 */
	MR10_PutDeleteMunicipio delete;
	
	private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SQLiteDatabase db;
    private BDMunicipioDao municipioDao;
	
	@Override
     protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    	getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.municipiosinteres));
 
        setContentView(R.layout.activity_municipiointeres);
        
        daoAccess = new DaoAccess();
        daoAccess.DaoInstantiate(this);
        
        token = daoAccess.getToken();
       
        cursor = daoAccess.getMunicipios();
        adapter = new MunicipiosInteresAdapter(this, cursor);
        listview = (SwipeMenuListView) findViewById(R.id.listMunicipio);
        listview.setAdapter(adapter);
        
        add = (ButtonFloat) findViewById(R.id.buttonFloat);
        add.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Checked on every tap, not cached, so rows added or removed elsewhere are taken
				// into account.
				est = daoAccess.getEstadoMun();
				
				if(est==true){
					Intent intent = new Intent(MunicipiosInteresActivity.this, AgregarMunicipiosActivity.class);
					startActivity(intent);
					// Finishing drops this screen from the back stack.
					finish();
				}else{
					Toast.makeText(MunicipiosInteresActivity.this, R.string.nohaymunicipiosqueagregar, Toast.LENGTH_LONG).show();
				}
			}
		});
		
        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
 
            // The order of addMenuItem calls sets the index given to onMenuItemClick: the map item
            // is added first (index 0) and delete second (index 1), matching the switch below.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        MunicipiosInteresActivity.this);
                //create "ver" item
                SwipeMenuItem verItem = new SwipeMenuItem(
                        MunicipiosInteresActivity.this);
                // set item background
                verItem.setBackground(new ColorDrawable(Color.rgb(0, 177,
                        71)));
                // set item width
                verItem.setWidth(dp2px(90));
                verItem.setIcon(R.drawable.boton_mapa);
                // add to menu
                menu.addMenuItem(verItem);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x41,
                        0x46)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                deleteItem.setIcon(R.drawable.boton_eliminar);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        
        listview.setMenuCreator(creator);
        
        // listener item click event
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
            	// Any index other than 0 or 1 falls through and does nothing.
            	switch (index) {
	            	case 0:
	            	    // ver
	            		cursor.moveToPosition(position);
	            		Log.i("delete",cursor.getString(2)+"    "+cursor.getString(0));
	            		Intent i1 = new Intent(MunicipiosInteresActivity.this, MapaActivity.class);
	            		// Column 0 is the id used both for the map screen and for deletion.
	            		i1.putExtra("id", cursor.getString(0));
						startActivity(i1);
	        	      break;
	            	case 1:
	        	    	// delete
	            		cursor.moveToPosition(position);
	            		Log.i("delete",cursor.getString(2)+"    "+cursor.getString(0));
	            		Popup(token, cursor.getString(0));
	        	        
	        	      break;
            	}
		    	return;
            }
        });
    }
    
    /**
     * Nothing is deleted until the accept button is pressed; cancel only dismisses the dialog. The
     * token and id are captured as final values for the listeners.
     */
    public void Popup(final String token, final String idmunicipio){
    	
	    LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
	    View layout = inflater.inflate(R.layout.fragment_popup,(ViewGroup) findViewById(R.id.layout_root1));
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    
	    builder.setView(layout);
	    
	    final AlertDialog alertDialog = builder.create();
	    
	    TextView titu;
	    Button aceptarBtn , cancelarBtn;
	    
	    titu = (TextView) layout.findViewById(R.id.titulonoti);
	    aceptarBtn = (Button) layout.findViewById(R.id.btnaceptar);
	    cancelarBtn = (Button) layout.findViewById(R.id.btncancelar);
	    
	    titu.setText(R.string.deseaseliminarmunicipio);
	    
	    aceptarBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new DeleteTask is built on every accept because an AsyncTask instance can
				// execute only once.
				new DeleteTask(token, idmunicipio).execute();
	    		alertDialog.dismiss();
			}
		});
	    
	    cancelarBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	    		alertDialog.dismiss();	
			}
		});
	    
	    alertDialog.show();
	}
    
    /**
     * applyDimension multiplies dp by the display density and the cast truncates toward zero, so
     * 90 dp at density 1.5 yields 135.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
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
    
    /**
     * Carries the token and id into the background call and keeps the service result in error for
     * onPostExecute, which runs on the main thread.
     */
    public class DeleteTask extends AsyncTask<Void, Void, Void> {

		String token, idmunicipio;
		int error;

		public DeleteTask(String token, String idmunicipio) {

			this.token = token;
			this.idmunicipio = idmunicipio;
		}

		@Override
		protected void onPreExecute() {

			loading = new ProgressDialog(MunicipiosInteresActivity.this);

			loading.setMessage("Cargando");
			loading.show();

		}

		@Override
		protected Void doInBackground(Void... params) {

			// The request and the read of its result both run here, off the main thread, so the UI
			// stays responsive during the network call.
			delete = new MR10_PutDeleteMunicipio(token, idmunicipio);
			delete.PostSolicitud();
			error = delete.result;
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			
			loading.dismiss();
			
			Log.d("error", error+"");
			
			// Only a result of 0 changes anything; any other value leaves the list and database as
			// they were and shows no message.
			if (error == 0) {

				// The local row is removed only after the server reported success, keeping the
				// local list aligned with the server.
				daoAccess.deleteMunicipio(idmunicipio);
				// The cursor field is reassigned, not only the adapter. The swipe listener reads
				// this field, so it has to match the rows now shown. The old one is closed.
				cursor.close();
				cursor = daoAccess.getMunicipios();
				adapter = new MunicipiosInteresAdapter(MunicipiosInteresActivity.this, cursor);
		        listview.setAdapter(adapter);
				
			}

		}

	}
	
}

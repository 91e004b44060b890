/*
 * Lets the user pick more municipios from the rows whose estado is 0, then posts them to the
 * server with the main municipio and the ones already added. onCreate reads the push token and
 * splits the estado 1 and 2 rows into the main id and the upload list, then fills the picker.
 * Picker taps keep the municipios list in step with the selection. The floating button adds the
 * selection to municipiosSubir and starts PostTask, which on success marks every posted id as
 * estado 2 and returns to MunicipiosInteresActivity. Back and home also go to that screen.
 */
package com.mivador.st.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.example.librarytag.CollectionPicker;
import com.example.librarytag.Item;
import com.example.librarytag.OnItemClickListener;
import com.gc.materialdesign.views.ButtonFloat;
import com.mivador.st.R;
import com.mivador.st.dao.BDMunicipioDao;
import com.mivador.st.dao.BDPushDao;
import com.mivador.st.dao.DaoMaster;
import com.mivador.st.dao.DaoSession;
import com.mivador.st.ws.MR03_PostConfiguracionMunicipio;

import java.util.ArrayList;
import java.util.List;

public class AgregarMunicipiosActivity extends ActionBarActivity{
	
	
	private DaoMaster daoMaster;
    private DaoSession daoSession;
    private BDMunicipioDao municipioDao;
    
    private BDPushDao pushDao;
    
    private SQLiteDatabase db;
    Cursor cursor;
    Cursor cursor1;
	CollectionPicker mPicker;
	int counter;
	/**
	 * Ids now selected in the picker: an id is added when its item is selected and removed when it
	 * is deselected.
	 */
	ArrayList<String> municipios = new ArrayList<String>();
	/**
	 * Ids sent as the additional municipios: filled in onCreate from every row after the first,
	 * then extended with the picker selection when the button is pressed.
	 */
	ArrayList<String> municipiosSubir = new ArrayList<String>();
	MR03_PostConfiguracionMunicipio postMunicipio;
	String token;
	String muniprincipal;
	Cursor cursorT;	
	ButtonFloat add;
	public ProgressDialog loading;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
		
		setContentView(R.layout.activity_agregarmunicipios);
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "tecla-db", null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        municipioDao = daoSession.getMunicipioDao();
        
        pushDao = daoSession.getPushDao();
        
        // The push table is expected to hold at least one row, because getString on an empty
        // cursor throws; column 1 of its first row is the token sent with each post.
        cursorT = db.query(pushDao.getTablename(), pushDao.getAllColumns(), null, null, null, null, null);
		cursorT.moveToFirst();
		token = cursorT.getString(1);
		cursorT.close();
		
		add = (ButtonFloat) findViewById(R.id.buttonFloat2);
		
		
		// the first row (lowest estado) is the main municipio, the rest are uploaded as additional ones
		cursor1 = db.query(municipioDao.getTablename(), municipioDao.getAllColumns(), "estado IN('1','2')", null, null, null, "estado ASC");
		
		// With one estado 1 row A and estado 2 rows B and C, the ascending sort makes A the main
		// id and puts B and C in municipiosSubir.
		for(int i = 0; i<cursor1.getCount(); i++) {
			cursor1.moveToPosition(i);
			
			
			if (i == 0) {
				muniprincipal = cursor1.getString(0);
			}else {
				municipiosSubir.add(cursor1.getString(0));
			}
		}
		cursor1.close();
		
        // Only estado 0 rows are offered, and PostTask sets posted ids to 2, so they drop out of
        // this list on the next visit.
        cursor = db.query(municipioDao.getTablename(), municipioDao.getAllColumns(), "estado = 0", null, null, null, null);
        List<Item> items = new ArrayList<Item>();
		for(int i = 0; i<cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			items.add(new Item(cursor.getString(0), cursor.getString(2)));
		}
		cursor.close();
		
		mPicker = (CollectionPicker) findViewById(R.id.collection_municipio);
		mPicker.setItems(items);
		mPicker.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onClick(Item item, int which) {
				
				if (item.isSelected) {
					counter++;
					Log.i("cual selecciono?", item.text+ "   "+ item.id);
					municipios.add(item.id);
				}else{
					counter--;
					municipios.remove(item.id);
				}
			}
		});
		
		add.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {

				// Nothing is posted unless at least one new municipio is picked; a toast is shown
				// instead, even when municipiosSubir already holds earlier ones.
				if (municipios.size() != 0) {
					for (int i = 0; i < municipios.size(); i++) {
						municipiosSubir.add(municipios.get(i));
					}
					
					// The list object itself is handed to the task, so its success loop walks the
					// same entries that were sent.
					new PostTask(token, muniprincipal, municipiosSubir).execute();
					
				}else{
					Toast.makeText(AgregarMunicipiosActivity.this, R.string.seleccionarmunicipios, Toast.LENGTH_LONG).show();
				}
				
			}
		});
		
		
		
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
        	Intent intent = new Intent(AgregarMunicipiosActivity.this, MunicipiosInteresActivity.class);
            startActivity(intent);
            finish();
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
    	
    	Intent intent = new Intent(AgregarMunicipiosActivity.this, MunicipiosInteresActivity.class);
        startActivity(intent);
        finish();
        return true;
    	
    }   	
    
    return super.onKeyDown(keyCode, event);    
    
    }
	
	
	public class PostTask extends AsyncTask<Void, Void, Void> {

		int alerta;
		String municipio;
		/**
		 * Shadows the activity's selection list; here it holds every additional id being posted,
		 * old and new.
		 */
		ArrayList<String> municipios = new ArrayList<String>();
		/**
		 * Any value other than 0 leaves the database and screen unchanged in onPostExecute;
		 * doInBackground overwrites it with the request's error.
		 */
		int error = 3;
		String token;
		
		public PostTask(String token,String municipio, ArrayList<String> municipios) {
			this.municipio = municipio;
			this.municipios = municipios;
			this.token = token;
		}

		@Override
		protected void onPreExecute() {
			try {
				loading = new ProgressDialog(AgregarMunicipiosActivity.this);
				loading.setMessage("Cargando");
				// Not cancelable, so the user waits until onPostExecute dismisses it.
				loading.setCancelable(false);
				loading.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			
			// Runs on the background thread; the outcome is read only from the error field, where
			// 0 means success.
			postMunicipio = new MR03_PostConfiguracionMunicipio(token, municipio, municipios);
			postMunicipio.PostSolicitud();
			error = postMunicipio.error;
			Log.i("AsynTask", postMunicipio.error+"");
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

				// On a nonzero error only the dialog is dismissed: no message is shown and no
				// estado changes.
				if (error == 0 ) {
					
					Log.d("POST", "DONEEEEEEEEEEEEEEEEEEEEEE");
					for (int i = 0; i < municipios.size(); i++) {
						ContentValues valor1 = new ContentValues();
						valor1.put("estado", "2");
						
						// Sets estado to 2 for each posted additional id, new picks and earlier
						// ones alike; the main municipio is not in this list, so its row is not
						// touched.
						db.update("MUNICIPIO", valor1, "id = ?", new String[] { municipios.get(i) });
					}
					
					Toast.makeText(AgregarMunicipiosActivity.this, R.string.municipioguardado, Toast.LENGTH_LONG).show();
					
					Intent intent = new Intent(AgregarMunicipiosActivity.this, MunicipiosInteresActivity.class);
                    startActivity(intent);
                    finish();
					}
				loading.dismiss();
					
				
			
		}

	}
}

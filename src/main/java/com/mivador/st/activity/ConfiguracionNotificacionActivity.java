/*
 * Shows and toggles whether notifications are received. The setting stored through DaoAccess picks
 * the starting image, with 0 showing the no image. Each tap flips flag and sends the new value
 * with the token through PostNotificacionTask. Only a result of 0 updates the image and the stored
 * setting; any other result sets flag back.
 */
package com.mivador.st.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.mivador.st.R;
import com.mivador.st.dao.DaoAccess;
import com.mivador.st.ws.ST08_PostNotificacion;

public class ConfiguracionNotificacionActivity extends ActionBarActivity{
	
	/**
	 * Current switch value: 0 shows the no image and any other value the si image; the initial 1
	 * is overwritten in onCreate.
	 */
	int flag = 1;
	int flag1 = 0;
	ImageView switcher;
	ImageView switcher2;
	ActionBar actionbar;
	ST08_PostNotificacion recibirNotif;
	DaoAccess daoAccess;
	String token;
	public ProgressDialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.configuracion));

		setContentView(R.layout.activity_configuracionnotificacion);
		
		daoAccess = new DaoAccess();
		daoAccess.DaoInstantiate(this);
		
		flag = daoAccess.getEstadoNotificar();
		token = daoAccess.getToken();
		
		switcher = (ImageView) findViewById(R.id.switcher);
		if (flag == 0) {
			switcher.setImageResource(R.drawable.no);
		}else{
			switcher.setImageResource(R.drawable.si);
		}
		
		switcher.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// flag changes as soon as the tap happens, and back in onPostExecute when the server
				// refuses. The image and the stored setting change only when error is 0.
				if(flag == 0){
					flag = 1;
					new PostNotificacionTask(token, flag).execute();
				}else{
					flag = 0;
					new PostNotificacionTask(token, flag).execute();
				}	
			}
		});
		
		
	}
	
	public class PostNotificacionTask extends AsyncTask<Void, Void, Void> {

		int error;
		int notificacion;
		String token;

		public PostNotificacionTask(String token, int notificacion) {
			this.token = token;
			this.notificacion = notificacion;
		}

		@Override
		protected void onPreExecute() {
			loading = new ProgressDialog(ConfiguracionNotificacionActivity.this);
			loading.setMessage("Cargando");
			loading.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			recibirNotif = new ST08_PostNotificacion(token, notificacion);
			recibirNotif.PostSolicitud();
			// 0 means the server accepted the new value.
			error = recibirNotif.result;
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			loading.dismiss();
			Log.d("error", error+"");
			if (error == 0) {

				if(notificacion == 0){
					switcher.setImageResource(R.drawable.no);
					Log.i("noooo", "noooo  "+ notificacion);
					// The stored value is written only after the server accepts it, so it matches
					// the image shown.
					daoAccess.setEstadoNotificar(notificacion);
				}else{
					switcher.setImageResource(R.drawable.si);
					Log.i("siiii", "siiiii "+ notificacion);
					daoAccess.setEstadoNotificar(notificacion);
				}

			} else {
				// Puts flag back to its value before the tap: a failed request to send 0 sets it
				// back to 1, and a failed 1 sets it back to 0.
				flag = notificacion == 0 ? 1 : 0;
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case android.R.id.home : 
			this.finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);		
		}
	}
}

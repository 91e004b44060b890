/*
 * Lists the municipios given by DaoAccess.getMunicipiosCambiar and lets the user make one of them
 * the main municipio. A tap reads that row's id, and a confirmation popup starts PutCambiarTask,
 * which sends the token and the new id to the server. On a result of 0 the old main municipio is
 * deleted locally, the chosen one is switched in with cambiarMunicipio, and the screen closes. Any
 * other result only dismisses the progress dialog. The token and the old main id are read once, in
 * onCreate.
 */
package com.mivador.st.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivador.st.R;
import com.mivador.st.adapter.CursorListAdapter;
import com.mivador.st.dao.DaoAccess;
import com.mivador.st.ws.MR11_PutCambiarMunicipioPrincipal;

public class CambiarMunicipalidadActivity extends ActionBarActivity {

	ListView listado;
	CursorListAdapter adapter;
	Cursor cursor;
	DaoAccess daoAccess;
	String token;
	String idprincipal;
	MR11_PutCambiarMunicipioPrincipal put;
	public ProgressDialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.cambiarmunicipalidad));

		setContentView(R.layout.activity_cambiarmunicipalidad);

		listado = (ListView) findViewById(R.id.listviewCambiar);

		daoAccess = new DaoAccess();
		daoAccess.DaoInstantiate(this);

		token = daoAccess.getToken();
		idprincipal = daoAccess.getMunicipioPrincipal();
		// The cursor stays open while the adapter reads from it and is closed in onDestroy.
		cursor = daoAccess.getMunicipiosCambiar();

		adapter = new CursorListAdapter(this, cursor);
		listado.setAdapter(adapter);

		listado.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				seleccionarMunicipio(position, cursor);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cursor.close();
	}

	/**
	 * Moves the shared cursor through the rows and, at the tapped position, reads column 0 as the
	 * municipio id; a tap on position 2 sends the third row's id to the popup.
	 */
	private void seleccionarMunicipio(int position, Cursor cursor) {

		for (int k = 0; k < cursor.getCount(); k++) {

			cursor.moveToPosition(k);
			if (position == k) {
				Popup(token, cursor.getString(0), idprincipal);
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public class PutCambiarTask extends AsyncTask<Void, Void, Void> {

		String token;
		String idmunicipio;
		String idprincipal;
		/**
		 * 0 means success; onPostExecute treats any other value as a failure.
		 */
		int error;

		public PutCambiarTask(String token, String idmunicipio, String idprincipal) {
			this.token = token;
			this.idmunicipio = idmunicipio;
			this.idprincipal = idprincipal;
		}

		@Override
		protected void onPreExecute() {
			loading = new ProgressDialog(CambiarMunicipalidadActivity.this);
			loading.setMessage("Cargando");
			loading.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Only the token and the new id go to the server; idprincipal is used locally after a
			// success.
			put = new MR11_PutCambiarMunicipioPrincipal(this.token, this.idmunicipio);
			put.PostSolicitud();
			error = put.result;

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			loading.dismiss();
			Log.d("error", error+"");
			if (error == 0) {
				// The old main row is removed before the new one is promoted, and both happen only
				// after the server accepts the change.
				daoAccess.deleteMunicipio(this.idprincipal);
				daoAccess.cambiarMunicipio(this.idmunicipio);
				Toast.makeText(CambiarMunicipalidadActivity.this,
						R.string.cambiadotumunicipio, Toast.LENGTH_LONG).show();
				CambiarMunicipalidadActivity.this.finish();

			}

		}

	}

	public void Popup(final String token, final String idmunicipio, final String idprincipal) {

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		final View layout = layoutInflater.inflate(R.layout.fragment_popup,
				(ViewGroup) findViewById(R.id.layout_root1));

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);

		final AlertDialog alertDialog = builder.create();

		final TextView titu;
		final Button aceptarBtn, cancelarBtn;

		titu = (TextView) layout.findViewById(R.id.titulonoti);

		aceptarBtn = (Button) layout.findViewById(R.id.btnaceptar);
		cancelarBtn = (Button) layout.findViewById(R.id.btncancelar);

		titu.setText(R.string.deseascambiarmunicipalidad);

		aceptarBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The popup closes at once, and the progress dialog from onPreExecute stays up
				// while the request runs.
				new PutCambiarTask(token, idmunicipio, idprincipal).execute();

				alertDialog.dismiss();

			}
		});

		cancelarBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				alertDialog.dismiss();
			}
		});
		alertDialog.show();

	}

}

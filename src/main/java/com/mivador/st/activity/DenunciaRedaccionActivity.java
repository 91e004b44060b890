/*
 * Collects a free-text report and posts it to a web service with the stored token and the current
 * GPS position. onCreate opens DaoAccess to copy the token and wires the send button. A tap trims
 * the text, shows a toast if nothing is left, and otherwise builds the request through the
 * overridable getSolicitud and runs PostTask. PostTask blocks the screen with a dialog, posts on a
 * background thread, then either closes the screen or keeps it open with an error toast. The
 * database opened here stays open until onDestroy.
 */
package com.mivador.st.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.mivador.st.R;
import com.mivador.st.dao.DaoAccess;
import com.mivador.st.util.GPSTracker;
import com.mivador.st.ws.ST04_PostAlertaRapida;
import com.mivador.st.ws.ST06_PostGestionRapida;

/**
 * Written report: the text is posted with the token and the GPS position. This screen sends a
 * municipal-management report of tipo 12 (Otros, Comentarios); DenunciaRedaccionActivity2 and 3
 * only change the report through getSolicitud.
 */
public class DenunciaRedaccionActivity extends ActionBarActivity {

	EditText texto;
	Button btnEnviar;
	DaoAccess daoAccess;
	String token;
	GPSTracker gpstracker;
	private ProgressDialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Enables the Up arrow, which onOptionsItemSelected handles by closing the screen.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle(R.string.redaccion);
		setContentView(R.layout.activity_denunciaredaccion);

		daoAccess = new DaoAccess();
		daoAccess.DaoInstantiate(this);
		// Copied once at creation; getSolicitud uses this copy for every send.
		token = daoAccess.getToken();
		gpstracker = new GPSTracker(this);

		texto = (EditText) findViewById(R.id.texto);
		btnEnviar = (Button) findViewById(R.id.btnEnviar);
		btnEnviar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed so whitespace-only input counts as empty, e.g. "   " becomes "" with
				// length 0.
				String descripcion = texto.getText().toString().trim();
				// An empty report is not sent.
				if (descripcion.length() == 0) {
					Toast.makeText(DenunciaRedaccionActivity.this, R.string.denunciavacia, Toast.LENGTH_LONG).show();
				} else {
					// The position is read at the moment of the tap, not when the screen opened.
					new PostTask(getSolicitud(gpstracker.getLatitude(), gpstracker.getLongitude()), descripcion).execute();
				}
			}
		});
	}

	/**
	 * The report this screen sends (service and tipo).
	 */
	protected ST04_PostAlertaRapida getSolicitud(Double latitud, Double longitud) {
		return new ST06_PostGestionRapida(token, 12, latitud, longitud);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate; the token was already copied, so nothing here
		// needs it afterwards.
		daoAccess.closeDataBase();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Posts the report off the main thread; on success the screen closes.
	 */
	public class PostTask extends AsyncTask<Void, Void, Void> {

		ST04_PostAlertaRapida solicitud;
		String descripcion;

		public PostTask(ST04_PostAlertaRapida solicitud, String descripcion) {
			this.solicitud = solicitud;
			this.descripcion = descripcion;
		}

		@Override
		protected void onPreExecute() {
			// Not cancelable, so the user cannot dismiss the dialog while the post runs; only
			// onPostExecute dismisses it.
			loading = new ProgressDialog(DenunciaRedaccionActivity.this);
			loading.setMessage("Cargando");
			loading.setCancelable(false);
			loading.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The text is set on the request just before posting, so getSolicitud never needs to
			// know it.
			solicitud.descripcion = descripcion;
			solicitud.PostSolicitud();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			loading.dismiss();
			// 0 means success and closes the screen; any other value keeps the screen and the
			// typed text, so the user can send again.
			if (solicitud.error == 0) {
				Toast.makeText(DenunciaRedaccionActivity.this, R.string.desc3, Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(DenunciaRedaccionActivity.this, R.string.desc2, Toast.LENGTH_LONG).show();
			}
		}
	}
}

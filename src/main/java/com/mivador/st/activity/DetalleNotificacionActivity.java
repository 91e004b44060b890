/*
 * Shows one notification's time, title and text, taken from the string extras ttiempo, ttitulo and
 * tdesc of the launching intent, with an up button that closes the screen.
 */
package com.mivador.st.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.mivador.st.R;

public class DetalleNotificacionActivity extends ActionBarActivity {


	TextView tiempo,titulo,desc;
	String ttiempo, ttitulo, tdesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("Mensaje");
		setContentView(R.layout.activity_notificaciondetalle);

		// The launching intent must carry extras, since the bundle is used without a null check; a
		// missing key just leaves its TextView empty.
		Bundle extra = getIntent().getExtras();

		ttiempo = (String)extra.get("ttiempo");
		ttitulo = (String)extra.get("ttitulo");
		tdesc = (String)extra.get("tdesc");

		tiempo = (TextView) findViewById(R.id.tiempo);
		titulo = (TextView) findViewById(R.id.titulo);
		desc = (TextView) findViewById(R.id.desc);

		tiempo.setText(ttiempo);
		titulo.setText(ttitulo);
		desc.setText(tdesc);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Home finishes the activity and returns to whichever screen opened it.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}

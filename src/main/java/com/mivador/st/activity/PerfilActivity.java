package com.mivador.st.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.mivador.st.R;
import com.mivador.st.fragment.Configuracion_Fragment;

/**
 * The user's profile: hosts Configuracion_Fragment, which sets the title and Up itself.
 */
public class PerfilActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(R.string.perfil);
		setContentView(R.layout.activity_perfil);
		// After a restart the fragment manager puts the fragment back by itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, new Configuracion_Fragment()).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

package com.mivador.st.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;
import com.mivador.st.GCMIntentService;
import com.mivador.st.R;
import com.mivador.st.dao.DaoAccess;
import com.mivador.st.fragment.GestionMunicipal_Fragment;
import com.mivador.st.fragment.MapaAlertas_Fragment;
import com.mivador.st.fragment.MenuPpal_Fragment;

/**
 * The start: registers the device for push messages, sends a new user to the welcome screen and
 * then to the wizard, and otherwise shows the list of sections. The first three sections are
 * fragments shown in this screen's container (the list is hidden meanwhile, Up brings it back); the
 * others are their own screens.
 */
public class MainActivity extends ActionBarActivity {

	ListView secciones;
	FrameLayout container;
	/**
	 * Screens of the sections 3 to 9 of R.array.secciones, in that order.
	 */
	Class<?>[] actividades = { PerfilActivity.class, SeguridadActivity.class, ContravencionalesActivity.class,
			ServiciosMunicipalesActivity.class, OtrosActivity.class, NotificacionesActivity.class, MapaActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (GCMRegistrar.getRegistrationId(this).equals("")) {
			GCMRegistrar.register(this, GCMIntentService.SENDER_ID);
		}

		DaoAccess daoAccess = new DaoAccess();
		daoAccess.DaoInstantiate(this);
		boolean bienvenida = daoAccess.bienvenidadao.count() > 0;
		boolean inicio = daoAccess.getEstadoInicio();
		daoAccess.closeDataBase();

		// Welcome screen first, then the wizard until a main municipio (estado 1) is chosen.
		if (!bienvenida || !inicio) {
			startActivity(new Intent(this, bienvenida ? WizardContentActivity.class : BienvenidoActivity.class));
			finish();
			return;
		}

		setContentView(R.layout.activity_main);
		secciones = (ListView) findViewById(R.id.secciones);
		container = (FrameLayout) findViewById(R.id.container);
		secciones.setAdapter(ArrayAdapter.createFromResource(this, R.array.secciones,
				android.R.layout.simple_list_item_1));
		secciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position == 0) {
					mostrarFragment(new MenuPpal_Fragment());
				} else if (position == 1) {
					mostrarFragment(new GestionMunicipal_Fragment());
				} else if (position == 2) {
					mostrarFragment(new MapaAlertas_Fragment());
				} else {
					startActivity(new Intent(MainActivity.this, actividades[position - 3]));
				}
			}
		});
		// After a restart the fragment manager has put the shown fragment back in the container.
		verFragment(getSupportFragmentManager().findFragmentById(R.id.container) != null);
	}

	/**
	 * The container is part of this screen, so the fragments can look their views up through the
	 * activity once they are attached.
	 */
	void mostrarFragment(Fragment fragment) {
		verFragment(true);
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}

	/**
	 * Shows the container (true) or the list of sections (false). The fragments set their own
	 * title; the list gets the app name back.
	 */
	void verFragment(boolean ver) {
		secciones.setVisibility(ver ? View.GONE : View.VISIBLE);
		container.setVisibility(ver ? View.VISIBLE : View.GONE);
		getSupportActionBar().setDisplayHomeAsUpEnabled(ver);
		getSupportActionBar().setHomeButtonEnabled(ver);
		if (!ver) {
			getSupportActionBar().setTitle(R.string.app_name);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up leaves the shown fragment and brings the list back.
		if (item.getItemId() == android.R.id.home) {
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
			if (fragment != null) {
				getSupportFragmentManager().beginTransaction().remove(fragment).commit();
			}
			verFragment(false);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}

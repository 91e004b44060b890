/*
 * Follows the first run: welcome screen, wizard, home and GCM registration. lanzar starts
 * MainActivity the way the launcher does. siguiente checks that an activity finished and started a
 * given screen, then builds that screen, so chained calls walk the flow. Wizard pages are reached
 * through pagina, rows are tapped by their text through tocar, and the welcome flag and municipio
 * estados are read straight from the DAO. Estado 1 marks the principal municipio, 2 a municipio of
 * interest and 0 neither, as the wizard test asserts.
 */
package com.mivador.st.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gcm.GCMRegistrar;
import com.mivador.st.R;
import com.mivador.st.TestApp;
import com.mivador.st.dao.BDBienvenida;
import com.mivador.st.dao.DaoAccess;
import com.mivador.st.fragment.GestionMunicipal_Fragment;
import com.mivador.st.fragment.MapaAlertas_Fragment;
import com.mivador.st.fragment.MenuPpal_Fragment;
import com.mivador.st.ws.ST08_PostNotificacion;
import com.mivador.st.ws.Servidor;

import server.TestServer;

/** The start and the first run: welcome, wizard, home, GCM registration. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void freshInstallShowsWelcomeThenWizard() {
		TestApp.start();
		Activity bienvenido = siguiente(lanzar(), BienvenidoActivity.class);
		bienvenido.findViewById(R.id.next).performClick();
		DaoAccess dao = dao();
		// Row 1 of bienvenida with estado 1 records that the welcome was seen; bienvenidaVista
		// writes the same row to skip it.
		assertEquals(Long.valueOf(1), dao.bienvenidadao.load(1L).getEstado());
		dao.closeDataBase();
		Activity main = siguiente(bienvenido, MainActivity.class);
		// With the welcome seen but no wizard done, the home forwards straight to the wizard.
		siguiente(main, WizardContentActivity.class);
	}

	/** The wizard: departamento, municipio, step 3, municipios of interest, done (MR03), home. */
	@Test
	public void wizardConfiguresMunicipiosAndShowsHome() {
		TestApp.start();
		// Marks the welcome as seen so the launcher start goes directly to the wizard.
		bienvenidaVista();
		WizardContentActivity wizard = (WizardContentActivity) siguiente(lanzar(), WizardContentActivity.class);
		ViewPager pager = (ViewPager) wizard.findViewById(R.id.viewPager);

		// Picking a departamento moves the pager to page 1; the run lets its municipios load.
		tocar((ListView) pagina(pager, 0).findViewById(R.id.listview), "La Libertad");
		assertEquals(1, pager.getCurrentItem());
		TestApp.run();
		tocar((ListView) pagina(pager, 1).findViewById(R.id.listview1), "Santa Tecla");
		TestApp.run();
		assertEquals(2, pager.getCurrentItem());
		// Santa Tecla is municipio 6, now stored as principal.
		assertEquals(Long.valueOf(1), estado(6));
		assertEquals("Santa Tecla", ((TextView) pagina(pager, 2).findViewById(R.id.municipio)).getText().toString());
		pagina(pager, 2).findViewById(R.id.btnSiguiente).performClick();
		assertEquals(3, pager.getCurrentItem());

		ViewGroup picker = (ViewGroup) pagina(pager, 3).findViewById(R.id.collection_item_picker);
		for (int i = 0; i < picker.getChildCount(); i++) {
			String nombre = ((TextView) picker.getChildAt(i).findViewById(R.id.item_name)).getText().toString();
			// The principal municipio must not be offered again as an interest.
			assertNotEquals("Santa Tecla", nombre);
			if (nombre.equals("Antiguo Cuscatlán") || nombre.equals("Ciudad Arce")) {
				picker.getChildAt(i).performClick();
			}
		}
		pagina(pager, 3).findViewById(R.id.btnDone).performClick();
		assertEquals(4, pager.getCurrentItem());
		pagina(pager, 4).findViewById(R.id.btnDone).performClick();
		TestApp.run();

		// Municipios 1 and 2 end up as interests, and 3 as neither.
		assertEquals(Long.valueOf(2), estado(1));
		assertEquals(Long.valueOf(2), estado(2));
		assertEquals(Long.valueOf(0), estado(3));
		Activity home = siguiente(wizard, MainActivity.class);
		assertFalse(home.isFinishing());
		assertTrue(home.findViewById(R.id.secciones).isShown());
	}

	/** A departamento with no municipios, picked after another, lists none. */
	@Test
	public void anEmptyDepartamentoPickedAfterAnotherListsNoMunicipios() {
		TestApp.start();
		// Adds departamento 99, with no municipios, to the test server; the finally block removes
		// it so other tests see the usual list.
		TestServer.departamentos().put(99L, "Sin municipios");
		try {
			bienvenidaVista();
			WizardContentActivity wizard = (WizardContentActivity) siguiente(lanzar(), WizardContentActivity.class);
			ViewPager pager = (ViewPager) wizard.findViewById(R.id.viewPager);
			ListView departamentos = (ListView) pagina(pager, 0).findViewById(R.id.listview);
			tocar(departamentos, "La Libertad");
			TestApp.run();
			ListView municipios = (ListView) pagina(pager, 1).findViewById(R.id.listview1);
			// La Libertad lists eight municipios.
			assertEquals(8, municipios.getCount());

			wizard.findViewById(R.id.button1).performClick();
			tocar(departamentos, "Sin municipios");
			TestApp.run();
			assertEquals(1, pager.getCurrentItem());
			// Back on page 1, the same ListView must now be empty, so La Libertad's rows must not
			// remain after the second pick.
			assertEquals(0, municipios.getCount());
		} finally {
			TestServer.departamentos().remove(99L);
		}
	}

	/** No server: FragmentA shows its connection view. */
	@Test
	public void wizardWithoutServerShowsConnectionView() throws Exception {
		TestApp.start();
		// Binds a free local port and then closes it, so the URL points at a port with nothing
		// listening and every request fails to connect.
		ServerSocket cerrado = new ServerSocket(0);
		Servidor.URL = "http://127.0.0.1:" + cerrado.getLocalPort() + "/santatecla/";
		cerrado.close();
		bienvenidaVista();
		WizardContentActivity wizard = (WizardContentActivity) siguiente(lanzar(), WizardContentActivity.class);
		View a = pagina((ViewPager) wizard.findViewById(R.id.viewPager), 0);
		assertTrue(a.findViewById(R.id.conection).isShown());
		// When the connection fails, the departamento list gets no adapter.
		assertNull(((ListView) a.findViewById(R.id.listview)).getAdapter());
	}

	/** Sections 0..2 show their fragment in the container (Up leaves it), 3..9 start their screen. */
	@Test
	public void homeSectionsOpenTheirScreens() {
		TestApp.start();
		TestApp.afterWizard();
		MainActivity main = lanzar();
		assertFalse(main.isFinishing());
		ListView secciones = (ListView) main.findViewById(R.id.secciones);
		// Ten sections: 0 to 2 show fragments and 3 to 9 start activities.
		assertEquals(10, secciones.getAdapter().getCount());
		Class<?>[] fragments = { MenuPpal_Fragment.class, GestionMunicipal_Fragment.class, MapaAlertas_Fragment.class };
		for (int i = 0; i < 3; i++) {
			secciones.performItemClick(null, i, i);
			TestApp.run();
			Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
			assertEquals(fragments[i], shown.getClass());
			assertTrue(main.findViewById(R.id.container).isShown());
			assertFalse(secciones.isShown());
			// Up (android.R.id.home) removes the fragment and brings the section list back.
			shadowOf(main).clickMenuItem(android.R.id.home);
			TestApp.run();
			assertNull(main.getSupportFragmentManager().findFragmentById(R.id.container));
			assertTrue(secciones.isShown());
		}
		Class<?>[] actividades = { PerfilActivity.class, SeguridadActivity.class, ContravencionalesActivity.class,
				ServiciosMunicipalesActivity.class, OtrosActivity.class, NotificacionesActivity.class, MapaActivity.class };
		for (int i = 3; i < 10; i++) {
			secciones.performItemClick(null, i, i);
			// Sections map to screens in order; for example, section 9 starts MapaActivity.
			assertEquals(actividades[i - 3].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** The start registers with GCM; PUSH keeps the token and the server knows the device. */
	@Test
	public void startRegistersTheDevice() {
		TestApp.start();
		lanzar();
		DaoAccess dao = dao();
		String token = dao.getToken();
		dao.closeDataBase();
		assertFalse(token.isEmpty());
		// The stored token must equal the id GCM registered.
		assertEquals(GCMRegistrar.getRegistrationId(RuntimeEnvironment.getApplication()), token);
		ST08_PostNotificacion notificacion = new ST08_PostNotificacion(token, 1);
		notificacion.PostSolicitud();
		// result 0 from ST08 shows that the server knows the device under that token.
		assertEquals(0, notificacion.result);
	}

	/** MainActivity as the launcher starts it, with its tasks and services run. */
	static MainActivity lanzar() {
		// ACTION_MAIN with CATEGORY_LAUNCHER, the intent the home screen sends.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		TestApp.run();
		return main;
	}

	/** Checks that the activity finished and started the given screen, and starts it. */
	static Activity siguiente(Activity activity, Class<? extends Activity> screen) {
		assertTrue(activity.isFinishing());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		Activity next = Robolectric.buildActivity(screen, intent).setup().get();
		TestApp.run();
		return next;
	}

	static View pagina(ViewPager pager, int i) {
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
	}

	/** Taps the row that shows that text. */
	static void tocar(ListView list, String texto) {
		Adapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Compares against the adapter item, so the items must be the displayed strings; the
			// row view passed to the click is built fresh.
			if (texto.equals(adapter.getItem(i))) {
				list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
				return;
			}
		}
		// Fails the test when no row shows the text.
		throw new AssertionError(texto + " is not listed");
	}

	/**
	 * Returns an open DAO; the caller must close it.
	 */
	static DaoAccess dao() {
		DaoAccess dao = new DaoAccess();
		dao.DaoInstantiate(RuntimeEnvironment.getApplication());
		return dao;
	}

	static void bienvenidaVista() {
		DaoAccess dao = dao();
		BDBienvenida bienvenida = new BDBienvenida();
		bienvenida.setId(1L);
		bienvenida.setEstado(1L);
		dao.bienvenidadao.insert(bienvenida);
		dao.closeDataBase();
	}

	static Long estado(long municipio) {
		DaoAccess dao = dao();
		Long estado = dao.municipiodao.load(municipio).getEstado();
		dao.closeDataBase();
		return estado;
	}
}

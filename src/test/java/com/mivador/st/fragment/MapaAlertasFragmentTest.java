/*
 * Tests the Alertas map, which opens as MapaAlertas_Fragment at position 2 of the home list.
 * Alerts are first posted to the test server from this device and from a second device, "j6-otro".
 * Opening the section must store them in the feed table and draw one marker per tipo 2 to 4 row.
 * markers reads each marker back as "latitud municipio", so the options menu's municipio and tipo
 * filters can be checked. The second test holds the section's request at the server and leaves the
 * section meanwhile, then checks that the feed still reaches the database.
 */
package com.mivador.st.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.Window;
import android.widget.ListView;
import android.widget.PopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mivador.st.R;
import com.mivador.st.TestApp;
import com.mivador.st.activity.MainActivity;
import com.mivador.st.dao.BDFeed;
import com.mivador.st.dao.DaoAccess;
import com.mivador.st.ws.MR03_PostConfiguracionMunicipio;
import com.mivador.st.ws.ST04_PostAlertaRapida;

import server.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MapaAlertasFragmentTest {

	/**
	 * This shared longitude marks the first test's alerts, so its rows can be picked out of the
	 * feed table.
	 */
	static final double LON = -89.202;

	@Test
	public void homeAlertasStoresFeedMarksByMunicipioAndFiltersByMunicipio() {
		TestApp.start();
		String token = TestApp.afterWizard();
		// This device's tipo 2 alert at 14.2 is expected back with municipio 6 ("2 6 14.2" below).
		new ST04_PostAlertaRapida(token, 2, 14.2, LON).PostSolicitud();
		// another device, whose main municipio is Antiguo Cuscatlan (1), of interest here
		new MR03_PostConfiguracionMunicipio("j6-otro", "android").PostSolicitud();
		// Gives j6-otro principal "1" and no municipios of interest, so both of its alerts are
		// expected with municipio 1.
		new MR03_PostConfiguracionMunicipio("j6-otro", "1", new ArrayList<String>()).PostSolicitud();
		new ST04_PostAlertaRapida("j6-otro", 3, 14.3, LON).PostSolicitud();
		new ST04_PostAlertaRapida("j6-otro", 2, 14.31, LON).PostSolicitud();

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) main.findViewById(R.id.secciones)).performItemClick(null, 2, 2);
		TestApp.run();
		Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.container);
		assertTrue(fragment instanceof MapaAlertas_Fragment);

		// A second DaoAccess on the activity reads what the fragment stored.
		DaoAccess dao = new DaoAccess();
		dao.DaoInstantiate(main);
		String santaTecla = dao.getMunicipioZona(6), antiguo = dao.getMunicipioZona(1);
		List<String> mine = new ArrayList<String>();
		List<String> expected = new ArrayList<String>();
		for (BDFeed row : dao.feeddao.loadAll()) {
			if (row.getLongitud() == LON) {
				mine.add(row.getTipoalerta() + " " + row.getMunicipio() + " " + row.getLatitud());
			}
			// Only tipos 2 to 4 are expected as markers, each keyed by latitude and municipio
			// name.
			if (row.getTipoalerta() >= 2 && row.getTipoalerta() <= 4) {
				expected.add(row.getLatitud() + " " + dao.getMunicipioZona(row.getMunicipio()));
			}
		}
		Collections.sort(mine);
		// Sorted as strings: "2 1 14.31" before "2 6 14.2" before "3 1 14.3".
		assertEquals("[2 1 14.31, 2 6 14.2, 3 1 14.3]", mine.toString());
		GoogleMap map = ((MapView) fragment.getView().findViewById(R.id.mapView)).getMap();
		List<String> marked = markers(map);
		Collections.sort(expected);
		assertEquals(expected, marked);
		assertTrue(marked.contains("14.2 " + santaTecla) && marked.contains("14.3 " + antiguo));

		// the second menu item's submenu holds the municipios; pick Antiguo Cuscatlan
		Menu menu = new PopupMenu(main, null).getMenu();
		// The activity fills a PopupMenu's menu as its options menu. The item whose title equals
		// Antiguo's name is taken from item 1's submenu.
		main.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		SubMenu municipios = menu.getItem(1).getSubMenu();
		MenuItem pick = null;
		for (int i = 0; i < municipios.size(); i++) {
			if (municipios.getItem(i).getTitle().toString().equals(antiguo)) {
				pick = municipios.getItem(i);
			}
		}
		main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, pick);
		marked = markers(map);
		// After the pick, both of Antiguo's alerts are marked, Santa Tecla's alert is gone, and
		// every marker names Antiguo.
		assertTrue(marked.containsAll(Arrays.asList("14.3 " + antiguo, "14.31 " + antiguo)));
		assertFalse(marked.contains("14.2 " + santaTecla));
		for (String m : marked) {
			assertTrue(m, m.endsWith(" " + antiguo));
		}
		// a tipo filter (Asaltos, tipo 3) keeps the municipio filter
		shadowOf(main).clickMenuItem(R.id.submenu_4);
		marked = markers(map);
		// Menu item submenu_4 keeps the tipo 3 alert at 14.3 and drops the tipo 2 alert at 14.31,
		// while the municipio filter still holds.
		assertTrue(marked.contains("14.3 " + antiguo));
		assertFalse(marked.contains("14.31 " + antiguo));
		for (String m : marked) {
			assertTrue(m, m.endsWith(" " + antiguo));
		}
	}

	/** Leaving Alertas while its alerts are on the way: the task stores them before the database closes. */
	@Test
	public void leavingAlertasWhileTheAlertsAreOnTheWayStillStoresThem() throws Exception {
		TestApp.start();
		String token = TestApp.afterWizard();
		// A longitude of its own tells this test's alert apart from any other row.
		new ST04_PostAlertaRapida(token, 3, 14.4, -89.204).PostSolicitud();
		final PausedExecutorService executor = new PausedExecutorService();
		// AsyncTasks now queue on the paused executor, so opening Alertas starts no fetch until
		// runAll.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) main.findViewById(R.id.secciones)).performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idle();

		TestServer.llegada = new CountDownLatch(1);
		// While pausa is set, TestServer's handler counts each request down on llegada and then
		// blocks on pausa, so llegada.await returns once the request is held at the server.
		TestServer.pausa = new CountDownLatch(1);
		// runAll runs on a separate thread because it blocks inside the held request while the
		// main thread leaves the section.
		Thread feed = new Thread(new Runnable() {
			public void run() {
				executor.runAll();
			}
		});
		try {
			feed.start();
			TestServer.llegada.await();
			shadowOf(main).clickMenuItem(android.R.id.home);
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(main.getSupportFragmentManager().findFragmentById(R.id.container));
		} finally {
			// Releasing in finally lets feed.join return even if an assertion fails. Clearing
			// pausa lets later requests pass.
			TestServer.pausa.countDown();
			TestServer.pausa = null;
			feed.join();
		}
		// Runs whatever the finished task posted back to the main looper.
		shadowOf(Looper.getMainLooper()).idle();

		DaoAccess dao = new DaoAccess();
		dao.DaoInstantiate(main);
		List<String> mine = new ArrayList<String>();
		for (BDFeed row : dao.feeddao.loadAll()) {
			if (row.getLongitud() == -89.204) {
				mine.add(row.getTipoalerta() + " " + row.getLatitud());
			}
		}
		// The alert is stored although the fragment left the container before its request
		// returned.
		assertEquals("[3 14.4]", mine.toString());
	}

	/** "latitud municipio" of each marker, from its position and the name its snippet starts with. */
	static List<String> markers(GoogleMap map) {
		// Takes the snippet text before " - " as the municipio name; a snippet without it would
		// make substring(0, -1) throw. The list is sorted so that comparisons do not depend on the
		// order of the map's markers.
		List<String> list = new ArrayList<String>();
		for (MarkerOptions m : map.getMarkers()) {
			list.add(m.getPosition().latitude + " " + m.getSnippet().substring(0, m.getSnippet().indexOf(" - ")));
		}
		Collections.sort(list);
		return list;
	}
}

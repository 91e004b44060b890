/*
 * Posts four quick alerts, tipos 1 to 4, at a shared longitude and opens the map from section 9 of
 * the home list. The stored feed must hold all four under municipio 6. The map must mark only
 * tipos 1 to 3, and only tipo 1 once submenu_2 is picked. expected and markers reduce stored rows
 * and map markers to the same sorted "latitud,longitud encabezado" strings, so the two can be
 * compared whatever their order.
 */
package com.mivador.st.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MarkerOptions;
import com.mivador.st.R;
import com.mivador.st.TestApp;
import com.mivador.st.dao.BDMapsFeed;
import com.mivador.st.dao.DaoAccess;
import com.mivador.st.ws.ST04_PostAlertaRapida;

@RunWith(RobolectricTestRunner.class)
public class MapaActivityTest {

	/**
	 * The longitude tags the alerts this test posts, which lets its rows be told apart from other
	 * rows in the feed.
	 */
	static final double LON = -89.101;

	@Test
	public void opensFromStartStoresSantaTeclaAlertsAndMarksTipos1To3() {
		TestApp.start();
		String token = TestApp.afterWizard();
		for (int tipo = 1; tipo <= 4; tipo++) {
			// Latitudes run "14.11" to "14.14", one per tipo, so each stored row reveals which
			// post it came from.
			new ST04_PostAlertaRapida(token, tipo, Double.valueOf("14.1" + tipo), LON).PostSolicitud();
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) main.findViewById(R.id.secciones)).performItemClick(null, 9, 9);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MapaActivity.class.getName(), next.getComponent().getClassName());
		MapaActivity mapa = Robolectric.buildActivity(MapaActivity.class, next).setup().get();
		// Runs the work the map screen started, so the feed is stored before it is read below.
		TestApp.run();

		DaoAccess dao = new DaoAccess();
		dao.DaoInstantiate(mapa);
		List<BDMapsFeed> rows = dao.mapsfeeddao.loadAll();
		List<String> mine = new ArrayList<String>();
		for (BDMapsFeed row : rows) {
			if (row.getLongitud() == LON) {
				// Each entry reads "tipo latitud municipio"; for example, tipo 2 gives "2 14.12
				// 6".
				mine.add(row.getTipoalerta() + " " + row.getLatitud() + " " + row.getMunicipio());
			}
		}
		Collections.sort(mine);
		assertEquals(Arrays.asList("1 14.11 6", "2 14.12 6", "3 14.13 6", "4 14.14 6"), mine);

		GoogleMap map = ((MapView) mapa.findViewById(R.id.mapView)).getMap();
		// expected is built from all stored rows, not just this test's. So the map must show every
		// stored alert of tipos 1 to 3 and nothing of any other tipo.
		assertEquals(expected(rows, 1, 2, 3), markers(map));
		shadowOf(mapa).clickMenuItem(R.id.submenu_2);
		assertEquals(expected(rows, 1), markers(map));
	}

	/** "latitud,longitud encabezado" of the stored rows of those tipos. */
	static List<String> expected(List<BDMapsFeed> rows, Integer... tipos) {
		List<String> list = new ArrayList<String>();
		for (BDMapsFeed row : rows) {
			// A row is kept when its tipoalerta equals one of the given tipos; with expected(rows,
			// 1), only tipo 1 rows remain.
			if (Arrays.asList(tipos).contains(row.getTipoalerta())) {
				list.add(row.getLatitud() + "," + row.getLongitud() + " " + row.getEncabezado());
			}
		}
		// Sorting here and in markers makes the comparison independent of load order and marker
		// order.
		Collections.sort(list);
		return list;
	}

	static List<String> markers(GoogleMap map) {
		List<String> list = new ArrayList<String>();
		for (MarkerOptions m : map.getMarkers()) {
			list.add(m.getPosition().latitude + "," + m.getPosition().longitude + " " + m.getTitle());
		}
		Collections.sort(list);
		return list;
	}
}

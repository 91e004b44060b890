/*
 * Exercises DaoAccess on the database of the Robolectric application. Each test gets its own
 * DaoAccess from open(). It fills tables through DaoAccess's helpers, or straight through its
 * feeddao and municipiodao, and then checks what the query helpers return. Counts and cursor
 * positions are asserted, so the tests pin down ordering, filtering and estado rules.
 */
package com.mivador.st.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoAccessTest {

	DaoAccess daoAccess;

	@Before
	public void open() {
		// The dao fields and helpers are used only after DaoInstantiate has run with the
		// application context.
		daoAccess = new DaoAccess();
		daoAccess.DaoInstantiate(RuntimeEnvironment.getApplication());
	}

	/**
	 * Inserts a municipio of departamento 5, "La Libertad", with the given id, name and estado,
	 * going past DaoAccess's own helpers. Estado decides map membership:
	 * mapListsPutPrincipalFirstAndLineUp shows 1 listed first, 2 listed after it, and 0 left out.
	 */
	private void municipio(long id, String nombre, long estado) {
		BDMunicipio m = new BDMunicipio();
		m.setId(id);
		m.setIdDepartamento(5L);
		m.setNombre(nombre);
		m.setDepartamento("La Libertad");
		m.setEstado(estado);
		daoAccess.municipiodao.insert(m);
	}

	@Test
	public void newDatabaseHoldsOnePushRow() {
		// A new database answers with an empty token and estado notificar 1, the one push row
		// named by the test.
		assertEquals("", daoAccess.getToken());
		assertEquals(1, daoAccess.getEstadoNotificar());
	}

	@Test
	public void feedIdsStayFreeAndNewestComesFirst() {
		// The feeds are saved out of date order. getFeed must return Dos (12-03) first and Uno
		// (12-01) last, while column 0 holds the ids 2 and 1 in the order of saving.
		daoAccess.SaveFeed("5", "Uno", "m1", "2026-12-01 10:00");
		daoAccess.SaveFeed("5", "Dos", "m2", "2026-12-03 10:00");
		daoAccess.SaveFeed("5", "Tres", "m3", "2026-12-02 10:00");
		Cursor c = daoAccess.getFeed();
		assertEquals(3, c.getCount());
		// Read without moveToFirst: the cursor from getFeed is expected to sit on its first row
		// already.
		assertEquals("Dos", c.getString(1));
		assertEquals(2, c.getInt(0));
		c.moveToLast();
		assertEquals("Uno", c.getString(1));
		assertEquals(1, c.getInt(0));

		// After id 1 is removed and one more feed is saved, there are still three rows, and
		// Cuatro, with the latest date, heads them.
		daoAccess.DeleteFeed(1);
		daoAccess.SaveFeed("5", "Cuatro", "m4", "2026-12-04 10:00");
		assertEquals(3, daoAccess.getFeed().getCount());
		assertEquals("Cuatro", daoAccess.getFeed().getString(1));
	}

	@Test
	public void feedFiltersOfTipoAndMunicipioWithZeroAsNoFilter() {
		// Each pair is {tipoalerta, municipio}. With zero meaning no filter, (3,0) matches the
		// last two rows, (0,6) the first two, and (3,6) only the middle one.
		int[][] alertas = { { 2, 6 }, { 3, 6 }, { 3, 1 } };
		for (int[] a : alertas) {
			BDFeed feed = new BDFeed();
			feed.setTipoalerta(a[0]);
			feed.setMunicipio(a[1]);
			daoAccess.feeddao.insert(feed);
		}
		assertEquals(3, daoAccess.getFeedTipoAlertaDoubleFilter(0, 0).getCount());
		assertEquals(2, daoAccess.getFeedTipoAlertaDoubleFilter(3, 0).getCount());
		assertEquals(2, daoAccess.getFeedTipoAlertaDoubleFilter(0, 6).getCount());
		assertEquals(1, daoAccess.getFeedTipoAlertaDoubleFilter(3, 6).getCount());
	}

	@Test
	public void mapListsPutPrincipalFirstAndLineUp() {
		municipio(4, "Colon", 2);
		municipio(6, "Santa Tecla", 1);
		municipio(7, "Zaragoza", 0);
		municipio(9, "Quezaltepeque", 2);
		// Of estados 2, 1, 0, 2, the three rows with estado 1 or 2 are listed, with Santa Tecla
		// (estado 1, id 6) first and Zaragoza (estado 0) absent.
		String[] ids = daoAccess.getMunicipiosMapa();
		String[] nombres = daoAccess.getMunicipiosNombresMapa();
		assertEquals(3, ids.length);
		assertEquals("6", ids[0]);
		assertEquals("Santa Tecla", nombres[0]);
		// The two arrays line up by index: each id loads a stored municipio, and getMunicipioZona
		// of that id gives the name at the same index.
		for (int i = 0; i < ids.length; i++) {
			assertEquals(ids[i], daoAccess.municipiodao.load(Long.valueOf(ids[i])).getId().toString());
			assertEquals(nombres[i], daoAccess.getMunicipioZona(Integer.parseInt(ids[i])));
		}
	}

	@Test
	public void deleteAndChangeMoveEstado() {
		municipio(6, "Santa Tecla", 1);
		municipio(4, "Colon", 2);
		daoAccess.deleteMunicipio("4");
		// With 4 deleted, getMunicipios has no rows although 6 still has estado 1.
		assertEquals(0, daoAccess.getMunicipios().getCount());
		daoAccess.deleteMunicipio("6");
		assertEquals(false, daoAccess.getEstadoInicio());
		// cambiarMunicipio can still make 4 the principal and the only map entry after it was
		// deleted.
		daoAccess.cambiarMunicipio("4");
		assertEquals("4", daoAccess.getMunicipioPrincipal());
		assertArrayEquals(new String[] {"4"}, daoAccess.getMunicipiosMapa());
	}

	@Test
	public void duplicateTitlesKeepOneRow() {
		daoAccess.SaveFeed("5", "Aviso", "a", "2026-12-01");
		daoAccess.SaveFeed("5", "Aviso", "b", "2026-12-02");
		daoAccess.SaveFeed("5", "Aviso", "c", "2026-12-03");
		daoAccess.SaveFeed("5", "Otro", "d", "2026-12-04");
		// Three Aviso rows and one Otro row: getDuplicate("Aviso") leaves two rows in all, one of
		// them Aviso, and getDuplicate("Otro") on its single row removes nothing.
		daoAccess.getDuplicate("Aviso");
		assertEquals(2, daoAccess.getFeed().getCount());
		daoAccess.getDuplicate("Otro");
		assertEquals(2, daoAccess.getFeed().getCount());
	}
}

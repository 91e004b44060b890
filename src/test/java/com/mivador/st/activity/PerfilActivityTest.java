/*
 * Tests the profile screen and the three screens it opens: the notification switch, municipios of
 * interest, and change of principal municipality. Each change is sent to the server. The test
 * checks the server's record of the device through TestServer.dispositivo, and the local estado of
 * each municipio. As the assertions show, the record reads "principal [interests] flag", so "6 [1,
 * 2] 1" is principal 6, interests 1 and 2, notifications on. Locally, estado 1 is principal, 2 is
 * interest and 0 is neither. The last test stores an unknown token and checks that nothing
 * changes, here or on the server.
 */
package com.mivador.st.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.mivador.st.R;
import com.mivador.st.TestApp;
import server.TestServer;
import com.mivador.st.dao.DaoAccess;

@RunWith(RobolectricTestRunner.class)
public class PerfilActivityTest {

	/**
	 * Device token from the wizard, used to ask TestServer for this device's record.
	 */
	private String token;

	@Before
	public void setUp() {
		TestApp.start();
		token = TestApp.afterWizard();
	}

	/** From the app's start: MainActivity's home -> Perfil (section 3). */
	private static Activity perfil() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Section 3 of the home list starts PerfilActivity.
		shadowOf((ListView) main.findViewById(R.id.secciones)).performItemClick(3);
		return Robolectric.buildActivity(PerfilActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Perfil's entry at position, opened as the app opens it. */
	private static <T extends Activity> T abrir(Class<T> pantalla, int position) {
		Activity perfil = perfil();
		// Positions 0, 1 and 2 are the notification, interest and change entries, as the first
		// test checks.
		shadowOf((ListView) perfil.findViewById(R.id.list)).performItemClick(position);
		Intent intent = shadowOf(perfil).getNextStartedActivity();
		assertEquals(pantalla.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(pantalla, intent).setup().get();
		// Runs the new screen's pending work so its initial state is in place before the caller
		// checks it.
		TestApp.run();
		return activity;
	}

	/**
	 * Reads one municipio's estado through its own DAO, opened and closed around the read.
	 */
	private static long estado(long municipio) {
		DaoAccess dao = new DaoAccess();
		dao.DaoInstantiate(RuntimeEnvironment.getApplication());
		long estado = dao.municipiodao.load(municipio).getEstado();
		dao.closeDataBase();
		return estado;
	}

	@Test
	public void perfilShowsTheThreeEntriesAndEachOpensItsScreen() {
		Activity perfil = perfil();
		ListView list = (ListView) perfil.findViewById(R.id.list);
		int[] textos = { R.string.notificaciones, R.string.municipiosinteres, R.string.cambiarmunicipalidad };
		Class<?>[] pantallas = { ConfiguracionNotificacionActivity.class, MunicipiosInteresActivity.class,
				CambiarMunicipalidadActivity.class };
		// getChildCount counts the rows laid out, so all three entries must be on screen.
		assertEquals(3, list.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(perfil.getString(textos[i]), ((TextView) list.getChildAt(i).findViewById(R.id.label)).getText().toString());
			shadowOf(list).performItemClick(i);
			assertEquals(pantallas[i].getName(), shadowOf(perfil).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void switchSendsSt08AndFollowsTheServer() throws Exception {
		ConfiguracionNotificacionActivity a = abrir(ConfiguracionNotificacionActivity.class, 0);
		ImageView switcher = (ImageView) a.findViewById(R.id.switcher);
		// The switch starts on the si image, matching flag 1 in the server record.
		assertEquals(R.drawable.si, shadowOf(switcher.getDrawable()).getCreatedFromResId());

		switcher.performClick();
		TestApp.run();
		// Turning it off sends flag 0, while principal 6 and interests [1, 2] stay the same.
		assertEquals("6 [1, 2] 0", TestServer.dispositivo(token));
		assertEquals(0, a.daoAccess.getEstadoNotificar());
		assertEquals(R.drawable.no, shadowOf(switcher.getDrawable()).getCreatedFromResId());

		switcher.performClick();
		TestApp.run();
		assertEquals("6 [1, 2] 1", TestServer.dispositivo(token));
		assertEquals(1, a.daoAccess.getEstadoNotificar());
		assertEquals(R.drawable.si, shadowOf(switcher.getDrawable()).getCreatedFromResId());
	}

	/** A right-to-left swipe on the first row, then a tap on the item of its strip at index. */
	private static void swipeAndTap(ListView list, int index) {
		View row = list.getChildAt(0);
		// The swipe starts 10 px from the right edge at the row's vertical middle and moves 150 px
		// left over 100 ms.
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 150, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 150, y, 0));
		// Child 1 of the row is the strip the swipe reveals; it must be visible before one of its
		// items is tapped.
		ViewGroup strip = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1);
		assertEquals(View.VISIBLE, strip.getVisibility());
		strip.getChildAt(index).performClick();
	}

	@Test
	public void interesDeletesShowsTheMapAndAdds() throws Exception {
		MunicipiosInteresActivity a = abrir(MunicipiosInteresActivity.class, 1);
		ListView list = (ListView) a.findViewById(R.id.listMunicipio);
		// The wizard left two municipios of interest, 1 and 2.
		assertEquals(2, list.getAdapter().getCount());

		// Item 1 of the strip asks for confirmation in a dialog; accepting it removes the
		// municipio.
		swipeAndTap(list, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btnaceptar).performClick();
		TestApp.run();
		// Municipio 1 leaves the server's interest list, and its local estado drops to 0.
		assertEquals("6 [2] 1", TestServer.dispositivo(token));
		assertEquals(0, estado(1));
		assertEquals(1, list.getAdapter().getCount());

		// Row 0 now holds municipio 2; item 0 of its strip opens the map with "2" as the id extra.
		swipeAndTap(list, 0);
		Intent mapa = shadowOf(a).getNextStartedActivity();
		assertEquals(MapaActivity.class.getName(), mapa.getComponent().getClassName());
		assertEquals("2", mapa.getStringExtra("id"));

		a.findViewById(R.id.buttonFloat).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(AgregarMunicipiosActivity.class.getName(), intent.getComponent().getClassName());
		AgregarMunicipiosActivity agregar = Robolectric.buildActivity(AgregarMunicipiosActivity.class, intent).setup().get();
		View hecho = agregar.findViewById(R.id.buttonFloat2);
		hecho.performClick();
		// Tapping done with nothing picked only shows a toast and does not finish the screen.
		assertEquals(agregar.getString(R.string.seleccionarmunicipios), ShadowToast.getTextOfLatestToast());

		ViewGroup picker = (ViewGroup) agregar.findViewById(R.id.collection_municipio);
		// Picks Colón by its label; the record and estado(3) below show its id is 3.
		for (int i = 0; i < picker.getChildCount(); i++) {
			TextView nombre = (TextView) picker.getChildAt(i).findViewById(R.id.item_name);
			if (nombre.getText().toString().equals("Colón")) {
				picker.getChildAt(i).performClick();
			}
		}
		hecho.performClick();
		TestApp.run();
		assertEquals("6 [2, 3] 1", TestServer.dispositivo(token));
		// estado 2 marks the added interest.
		assertEquals(2, estado(3));
		assertTrue(agregar.isFinishing());
	}

	@Test
	public void cambiarSendsMr11AndSwapsThePrincipal() throws Exception {
		CambiarMunicipalidadActivity a = abrir(CambiarMunicipalidadActivity.class, 2);
		ListView list = (ListView) a.findViewById(R.id.listviewCambiar);
		int colon = -1;
		// The change list's adapter items are the names themselves, so Colón is found by comparing
		// each item.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).equals("Colón")) {
				colon = i;
			}
		}
		list.performItemClick(null, colon, colon);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnaceptar).performClick();
		TestApp.run();
		// Colón (3) becomes principal, 6 drops to 0, and the interests stay [1, 2].
		assertEquals("3 [1, 2] 1", TestServer.dispositivo(token));
		assertEquals(0, estado(6));
		assertEquals(1, estado(3));
		assertTrue(a.isFinishing());
	}

	@Test
	public void aRefusalOfTheServerChangesNothingHere() throws Exception {
		// The token is overwritten before any screen is built, so every request in this test
		// carries the unknown token.
		DaoAccess dao = new DaoAccess();
		dao.DaoInstantiate(RuntimeEnvironment.getApplication());
		dao.setToken("desconocido");
		dao.closeDataBase();

		ConfiguracionNotificacionActivity n = Robolectric.buildActivity(ConfiguracionNotificacionActivity.class).setup().get();
		ImageView switcher = (ImageView) n.findViewById(R.id.switcher);
		switcher.performClick();
		TestApp.run();
		// After the refusal, the flag stays 1 and the icon stays on si.
		assertEquals(1, n.daoAccess.getEstadoNotificar());
		assertEquals(R.drawable.si, shadowOf(switcher.getDrawable()).getCreatedFromResId());

		MunicipiosInteresActivity m = Robolectric.buildActivity(MunicipiosInteresActivity.class).setup().get();
		ListView list = (ListView) m.findViewById(R.id.listMunicipio);
		swipeAndTap(list, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnaceptar).performClick();
		TestApp.run();
		// The row is still listed and municipio 1 keeps estado 2.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, estado(1));

		CambiarMunicipalidadActivity c = Robolectric.buildActivity(CambiarMunicipalidadActivity.class).setup().get();
		((ListView) c.findViewById(R.id.listviewCambiar)).performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnaceptar).performClick();
		TestApp.run();
		assertEquals(1, estado(6));
		assertEquals(2, estado(1));
		// Unlike the accepted change, the screen stays open.
		assertFalse(c.isFinishing());
		// The server still holds the record the wizard set.
		assertEquals("6 [1, 2] 1", TestServer.dispositivo(token));
	}
}

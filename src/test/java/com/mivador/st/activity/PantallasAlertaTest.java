/*
 * Tests the hold-to-send alert screens. Holding a button past its countdown posts a quick alert of
 * that button's tipo, while other buttons, menu items and the shared bottom bar open other
 * screens. An unknown token, or location providers turned off, stop the post and show a dialog
 * instead. mantener returns the alert count from before the hold, which TestApp.assertNueva or a
 * plain equality compares with the count after. The last test checks that tapping the animation
 * image restarts its frames from the first one.
 */
package com.mivador.st.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import com.mivador.st.R;
import com.mivador.st.TestApp;
import com.mivador.st.dao.DaoAccess;

/** The hold-to-send screens the home starts, their bottom bars, and the animation screen. */
@RunWith(RobolectricTestRunner.class)
public class PantallasAlertaTest {

	/**
	 * Starts the app, completes the wizard, then builds and resumes the given screen.
	 */
	private static <T extends Activity> T pantalla(Class<T> clase) {
		TestApp.start();
		TestApp.afterWizard();
		return Robolectric.buildActivity(clase).setup().get();
	}

	/** Holds the button past its countdown and lets the post finish; returns the alert count before. */
	private static int mantener(Activity pantalla, int boton) {
		// The count is read before the touch so the caller can tell whether the hold added an
		// alert.
		int antes = TestApp.alertas().orden.size();
		// Only ACTION_DOWN is sent, so the button stays pressed through the idle below, like a
		// finger that never lifts.
		pantalla.findViewById(boton).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// 1600 ms of main-looper time passes the countdown; the release test below already treats
		// 1000 ms as past it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		TestApp.run();
		return antes;
	}

	private static String abierta(Activity pantalla) {
		// getNextStartedActivity removes the intent it returns, so each call reports the next
		// screen started after the previous check.
		return shadowOf(pantalla).getNextStartedActivity().getComponent().getClassName();
	}

	private static View enDialogo(int id) {
		// Looks the view up in the most recently shown alert dialog.
		return ShadowAlertDialog.getLatestAlertDialog().findViewById(id);
	}

	@Test
	public void seguridadAsaltoPostsTipo2AndPersonaOpensWrittenReport2() {
		SeguridadActivity seguridad = pantalla(SeguridadActivity.class);
		// The expected label pairs the alert category with the tipo, here 2 for btnAsalto; the
		// confirmation dialog then shows desc6.
		TestApp.assertNueva(mantener(seguridad, R.id.btnAsalto), "Alerta r\u00e1pida 2");
		assertEquals(seguridad.getString(R.string.desc6), ((TextView) enDialogo(R.id.descripcion)).getText().toString());

		seguridad.findViewById(R.id.btnPersona).performClick();
		assertEquals(DenunciaRedaccionActivity2.class.getName(), abierta(seguridad));
	}

	@Test
	public void seguridadWithAnUnknownTokenOffersTheCallTo911() {
		TestApp.start();
		TestApp.afterWizard();
		DaoAccess dao = new DaoAccess();
		dao.DaoInstantiate(RuntimeEnvironment.getApplication());
		// The unknown token is stored and the DAO closed before the screen is built, so the screen
		// reads the replaced token.
		dao.setToken("desconocido");
		dao.closeDataBase();
		SeguridadActivity seguridad = Robolectric.buildActivity(SeguridadActivity.class).setup().get();
		// Equal counts before and after the hold mean no alert was stored.
		assertEquals(TestApp.alertas().orden.size(), mantener(seguridad, R.id.btnAsalto));
		assertEquals(View.VISIBLE, enDialogo(R.id.btnCall911).getVisibility());
	}

	@Test
	public void contravencionalesRuidoPostsTipo5AndPuntosOpensNotificationSettings() {
		ContravencionalesActivity contravencionales = pantalla(ContravencionalesActivity.class);
		// btnRuido is expected to post "Gestión municipal 5".
		TestApp.assertNueva(mantener(contravencionales, R.id.btnRuido), "Gesti\u00f3n municipal 5");

		shadowOf(contravencionales).clickMenuItem(R.id.puntos);
		assertEquals(ConfiguracionNotificacionActivity.class.getName(), abierta(contravencionales));
	}

	/** A release after the countdown, before the post leaves, does not change the code sent. */
	@Test
	public void contravencionalesPostsTheHeldCodeWhenReleasedBeforeThePostLeaves() {
		ContravencionalesActivity contravencionales = pantalla(ContravencionalesActivity.class);
		int antes = TestApp.alertas().orden.size();
		View prostitucion = contravencionales.findViewById(R.id.btnProstitucion);
		prostitucion.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// The release at event time 1000 comes after 1000 ms of idle, so the countdown has run
		// out; the alert must still carry btnProstitucion's tipo 7.
		prostitucion.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
		TestApp.run();
		TestApp.assertNueva(antes, "Gesti\u00f3n municipal 7");
	}

	@Test
	public void serviciosParquesPostsTipo4AndAlumbradoOpensWrittenReport3() {
		ServiciosMunicipalesActivity servicios = pantalla(ServiciosMunicipalesActivity.class);
		TestApp.assertNueva(mantener(servicios, R.id.btnParques), "Gesti\u00f3n municipal 4");

		servicios.findViewById(R.id.btnAlumbrado).performClick();
		assertEquals(DenunciaRedaccionActivity3.class.getName(), abierta(servicios));
	}

	@Test
	public void otrosAguaPostsTipo10AndComentariosOpensWrittenReport() {
		OtrosActivity otros = pantalla(OtrosActivity.class);
		TestApp.assertNueva(mantener(otros, R.id.btnAgua), "Gesti\u00f3n municipal 10");

		otros.findViewById(R.id.btnComentarios).performClick();
		assertEquals(DenunciaRedaccionActivity.class.getName(), abierta(otros));
	}

	@Test
	public void withLocationOffAHoldPostsNothingAndPromptsForSettings() {
		OtrosActivity otros = pantalla(OtrosActivity.class);
		ShadowLocationManager gps = shadowOf((LocationManager) otros.getSystemService(Context.LOCATION_SERVICE));
		// Both providers are turned off, so no location source remains.
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

		assertEquals(TestApp.alertas().orden.size(), mantener(otros, R.id.btnAgua));
		AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
		// The prompt is identified by its titulopopup title.
		assertEquals(otros.getString(R.string.titulopopup), shadowOf(aviso).getTitle().toString());
	}

	@Test
	public void bottomBarsOpenPerfilMapaAndNotificaciones() {
		TestApp.start();
		TestApp.afterWizard();
		// The same three bottom buttons are checked on each of the four screens, and each failure
		// message names the screen.
		for (Class<?> clase : new Class<?>[] { SeguridadActivity.class, ContravencionalesActivity.class,
				ServiciosMunicipalesActivity.class, OtrosActivity.class }) {
			// asSubclass turns the wildcard class into a Class of Activity, which buildActivity
			// needs.
			Activity pantalla = (Activity) Robolectric.buildActivity(clase.asSubclass(Activity.class)).setup().get();
			pantalla.findViewById(R.id.btnStaTecla).performClick();
			assertEquals(clase.getSimpleName(), PerfilActivity.class.getName(), abierta(pantalla));
			pantalla.findViewById(R.id.btnPicker).performClick();
			assertEquals(clase.getSimpleName(), MapaActivity.class.getName(), abierta(pantalla));
			pantalla.findViewById(R.id.btnFeed).performClick();
			assertEquals(clase.getSimpleName(), NotificacionesActivity.class.getName(), abierta(pantalla));
		}
	}

	@Test
	public void aTapRestartsTheAnimation() {
		TestApp.start();
		AnimationActivity animacion = Robolectric.buildActivity(AnimationActivity.class).setup().get();
		View imagen = animacion.findViewById(R.id.frameAnimationImageView);
		AnimationDrawable frames = (AnimationDrawable) imagen.getBackground();
		// The first tap starts the animation; after 250 ms it has moved past frame 0.
		imagen.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertTrue(frames.isRunning());
		assertNotSame(frames.getFrame(0), frames.getCurrent());

		// A second tap while it runs restarts it: it is still running but back on frame 0.
		imagen.performClick();
		assertTrue(frames.isRunning());
		assertSame(frames.getFrame(0), frames.getCurrent());
	}
}

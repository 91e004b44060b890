/*
 * Drives the home sections of MainActivity under Robolectric. Each test starts the app through
 * TestApp past the wizard and opens a section by clicking its position in the secciones list (0
 * for Robo, 1 for Basura). It holds a button by sending ACTION_DOWN and moving the main looper's
 * clock forward. The size of TestApp.alertas().orden is taken before the press and handed to
 * TestApp.assertNueva with the header the new alert must carry.
 */
package com.mivador.st.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import com.mivador.st.R;
import com.mivador.st.TestApp;
import com.mivador.st.activity.DenunciaRedaccionActivity;
import com.mivador.st.activity.MainActivity;

/** The two hold screens shown in MainActivity's home: Alertas rapidas and Gestion municipal. */
@RunWith(RobolectricTestRunner.class)
public class AlertasInicioTest {

	/** Leaving the home (its activity ends) while an alert is being posted: the post is made, no message shown. */
	@Test
	public void leavingWhileAnAlertIsPostedShowsNoMessage() {
		TestApp.start();
		TestApp.afterWizard();
		int[] botones = { R.id.btnRobo, R.id.btnBasura };
		String[] encabezados = { "Alerta r\u00e1pida 4", "Gesti\u00f3n municipal 1" };
		// Position 0 must post "Alerta rápida 4" through Robo, and position 1 "Gestión municipal
		// 1" through Basura.
		for (int posicion = 0; posicion < 2; posicion++) {
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
			shadowOf((ListView) controller.get().findViewById(R.id.secciones)).performItemClick(posicion);
			TestApp.run();
			int antes = TestApp.alertas().orden.size();
			presionar(controller.get().findViewById(botones[posicion]), 1600);
			// The activity is destroyed right after the 1600 ms hold and before TestApp.run lets
			// the pending work finish. The alert must still arrive, and no message is expected.
			controller.pause().stop().destroy();
			TestApp.run();
			TestApp.assertNueva(antes, encabezados[posicion]);
		}
	}

	/** Starts the app after the wizard and opens that section of the home. */
	private MainActivity seccion(int posicion) {
		TestApp.start();
		TestApp.afterWizard();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf((ListView) main.findViewById(R.id.secciones)).performItemClick(posicion);
		TestApp.run();
		return main;
	}

	/**
	 * Sends only ACTION_DOWN, so the button stays held while ms pass on the main looper; callers
	 * that want a release send ACTION_UP themselves.
	 */
	private static void presionar(View boton, long ms) {
		boton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void holdingRoboPostsAlertaTipo4AndReleasingEarlyPostsNothing() {
		MainActivity main = seccion(0);
		View robo = main.findViewById(R.id.btnRobo);
		int antes = TestApp.alertas().orden.size();

		presionar(robo, 1000);
		// Released at 1000 ms and then left idle another 1000 ms: no alert may be posted, so a
		// release before the hold completes cancels it.
		robo.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		TestApp.run();
		assertEquals(antes, TestApp.alertas().orden.size());

		// Held 1600 ms, the hold completes. The alert is posted, and the latest dialog shows
		// titulo3 in titulonoti.
		presionar(robo, 1600);
		TestApp.run();
		TestApp.assertNueva(antes, "Alerta r\u00e1pida 4");
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.titulo3),
				((TextView) dialogo.findViewById(R.id.titulonoti)).getText().toString());
	}

	@Test
	public void holdingBasuraPostsGestionTipo1AndOtrosOpensTheWrittenReport() {
		MainActivity main = seccion(1);
		int antes = TestApp.alertas().orden.size();
		presionar(main.findViewById(R.id.btnBasura), 1600);
		TestApp.run();
		TestApp.assertNueva(antes, "Gesti\u00f3n municipal 1");

		// Otros is a plain click, not a hold, and must start DenunciaRedaccionActivity.
		main.findViewById(R.id.btnOtros).performClick();
		assertEquals(DenunciaRedaccionActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}

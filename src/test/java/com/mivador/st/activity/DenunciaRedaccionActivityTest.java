/*
 * Tests DenunciaRedaccionActivity and its two subclasses. enviar opens a screen, types the text,
 * taps send and runs the pending work. The server's alert list, read through MR05 by
 * TestApp.alertas, then shows whether an alert was added. Each test first calls afterWizard, which
 * registers the device and sets its main municipio.
 */
package com.mivador.st.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.mivador.st.R;
import com.mivador.st.TestApp;
import com.mivador.st.ws.MR05_PostGetAlertasFeed;

/** The three written-report screens: the text goes to the server with the screen's report type. */
@RunWith(RobolectricTestRunner.class)
public class DenunciaRedaccionActivityTest {

	private static DenunciaRedaccionActivity enviar(Class<? extends DenunciaRedaccionActivity> clase, String texto) {
		DenunciaRedaccionActivity denuncia = Robolectric.buildActivity(clase).setup().get();
		((EditText) denuncia.findViewById(R.id.texto)).setText(texto);
		denuncia.findViewById(R.id.btnEnviar).performClick();
		// run executes the background tasks and the main looper, so the post has finished before
		// the caller checks the server.
		TestApp.run();
		return denuncia;
	}

	@Test
	public void anEmptyTextShowsAMessageAndPostsNothing() {
		TestApp.start();
		TestApp.afterWizard();
		// The count is taken first because the server may already hold alerts.
		int antes = TestApp.alertas().orden.size();
		// Text made only of spaces counts as empty: a toast is shown, no alert is added, and the
		// screen stays open.
		DenunciaRedaccionActivity denuncia = enviar(DenunciaRedaccionActivity.class, "   ");
		assertEquals(denuncia.getString(R.string.denunciavacia), ShadowToast.getTextOfLatestToast());
		assertEquals(antes, TestApp.alertas().orden.size());
		assertFalse(denuncia.isFinishing());
	}

	@Test
	public void eachScreenPostsItsTextWithItsTypeAndPositionThenFinishes() {
		TestApp.start();
		TestApp.afterWizard();
		Object[][] casos = { { DenunciaRedaccionActivity.class, "Gesti\u00f3n municipal 12" },
				{ DenunciaRedaccionActivity2.class, "Alerta r\u00e1pida 3" },
				{ DenunciaRedaccionActivity3.class, "Gesti\u00f3n municipal 2" } };
		// Each case pairs a screen class with the header that the server gives its report type;
		// for example DenunciaRedaccionActivity2 gives "Alerta rápida 3".
		for (Object[] caso : casos) {
			@SuppressWarnings("unchecked")
			Class<? extends DenunciaRedaccionActivity> clase = (Class<? extends DenunciaRedaccionActivity>) caso[0];
			String texto = "Denuncia de " + clase.getSimpleName();
			assertTrue(enviar(clase, texto).isFinishing());

			MR05_PostGetAlertasFeed feed = TestApp.alertas();
			// The newest alert is the last in the list, at u = size - 1; after each case that is
			// the report the screen just sent.
			int u = feed.orden.size() - 1;
			assertEquals(caso[1], feed.encabezado.get(u));
			assertEquals(texto, feed.texto.get(u));
			// The position must equal the last known GPS fix set by TestApp.start, within 1e-9.
			assertEquals(TestApp.LATITUD, feed.latitud.get(u), 1e-9);
			assertEquals(TestApp.LONGITUD, feed.longitud.get(u), 1e-9);
		}
	}
}

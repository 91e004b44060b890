/*
 * Feeds push messages to the GCM service through TestApp.push, then checks what the service stores
 * in the feed table and the notification it posts. The tests look each notification up by an id
 * equal to the message's tipo, and its content intent names the screen that a tap opens.
 */
package com.mivador.st;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.mivador.st.activity.MainActivity;
import com.mivador.st.activity.NotificacionesActivity;
import com.mivador.st.dao.BDFeed;
import com.mivador.st.dao.DaoAccess;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

	@Test
	public void mayorMessageIsStoredAndNotifiedOpeningNotificaciones() {
		// start must come first so the service runs with the server, the executor and the
		// permissions in place; push then runs all pending work before returning.
		TestApp.start();
		TestApp.push("tipo", "5", "titulo", "Corte de agua", "mensaje", "Sin agua el lunes", "fecha", "2015-03-02 10:00");

		DaoAccess dao = new DaoAccess();
		dao.DaoInstantiate(RuntimeEnvironment.getApplication());
		List<BDFeed> feed = dao.feeddao.loadAll();
		// Exactly one row is stored, built from the titulo, mensaje and fecha extras; joining them
		// with "|" checks all three in one assertion.
		assertEquals(1, feed.size());
		assertEquals("Corte de agua|Sin agua el lunes|2015-03-02 10:00",
				feed.get(0).getTitulo() + "|" + feed.get(0).getMensaje() + "|" + feed.get(0).getFecha());

		Notification n = notification(5);
		// The title is fixed by the app, not taken from the titulo extra; the text is the mensaje
		// extra.
		assertEquals("Mensaje del alcalde", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Sin agua el lunes", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// getSavedIntent returns the intent wrapped in the PendingIntent, which is what a tap
		// would start.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NotificacionesActivity.class.getName(), open.getComponent().getClassName());
		// The default 0 makes a missing estado extra fail this check.
		assertEquals(1, open.getIntExtra("estado", 0));
	}

	@Test
	public void tipos1And3OpenTheStartAndStoreNothing() {
		TestApp.start();
		// Both messages are pushed before any check, so each notification must still be found
		// under its own id.
		TestApp.push("tipo", "1", "mensaje", "Bienvenido");
		TestApp.push("tipo", "3", "mensaje", "Nueva gestión");
		for (int tipo : new int[] { 1, 3 }) {
			Intent open = shadowOf(notification(tipo).contentIntent).getSavedIntent();
			assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		}
		DaoAccess dao = new DaoAccess();
		dao.DaoInstantiate(RuntimeEnvironment.getApplication());
		// A count of 0 shows that messages of tipo 1 and 3 add no row to the feed.
		assertEquals(0, dao.feeddao.count());
	}

	/** The notification posted with that id. */
	public static Notification notification(int id) {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Returns null when nothing was posted with that id, and the caller then fails with a
		// NullPointerException.
		return shadowOf(manager).getNotification(id);
	}
}

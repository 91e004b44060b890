/*
 * Exercises the list of mayor's messages. Messages pushed with tipo "5" are listed with the latest
 * fecha first, a tap opens their detail screen, and pulling the ptr_layout down reloads the list
 * to include a message pushed later. With no messages, the nodata panel shows and the list gets no
 * adapter. The helpers push one message, read a TextView by id, and send one synthesized touch
 * event.
 */
package com.mivador.st.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.mivador.st.R;
import com.mivador.st.TestApp;

@RunWith(RobolectricTestRunner.class)
public class NotificacionesActivityTest {

	@Test
	public void listsMayorMessagesOpensOneAndPullReloads() {
		TestApp.start();
		TestApp.afterWizard();
		// The second push has the later fecha and is expected at row 0.
		mensaje("Vacunación", "Jornada en el parque", "2015-03-01 08:00");
		mensaje("Corte de agua", "Sin agua el lunes", "2015-03-02 10:00");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) main.findViewById(R.id.secciones)).performItemClick(null, 8, 8);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NotificacionesActivity.class.getName(), next.getComponent().getClassName());
		NotificacionesActivity screen = Robolectric.buildActivity(NotificacionesActivity.class, next).setup().get();
		// Drains the main looper so the list is filled before it is checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.GONE, screen.findViewById(R.id.nodata).getVisibility());
		ListView list = (ListView) screen.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals("Corte de agua", text(row, R.id.titulo));
		assertEquals("Sin agua el lunes", text(row, R.id.mensaje));
		assertEquals("2015-03-02 10:00", text(row, R.id.fecha));

		// Row 1 holds the older message, so the detail must show "Vacunación".
		list.performItemClick(list.getChildAt(1), 1, 1);
		next = shadowOf(screen).getNextStartedActivity();
		assertEquals(DetalleNotificacionActivity.class.getName(), next.getComponent().getClassName());
		DetalleNotificacionActivity detalle = Robolectric.buildActivity(DetalleNotificacionActivity.class, next).setup().get();
		View d = detalle.getWindow().getDecorView();
		assertEquals("2015-03-01 08:00|Vacunación|Jornada en el parque",
				text(d, R.id.tiempo) + "|" + text(d, R.id.titulo) + "|" + text(d, R.id.desc));

		// a new message arrives; pull the list down from its top
		mensaje("Recolección", "Horario nuevo", "2015-03-03 07:00");
		View ptr = screen.findViewById(R.id.ptr_layout);
		// The pull is 60 dp turned into pixels through the density, starting 10 px from the top;
		// at density 2 that is 120 px.
		float y = 10, pull = 60 * screen.getResources().getDisplayMetrics().density;
		// DOWN, MOVE by the pull, then UP together make one complete downward drag. It is sent to
		// the pull layout, not to the list.
		touch(ptr, MotionEvent.ACTION_DOWN, y);
		touch(ptr, MotionEvent.ACTION_MOVE, y + pull);
		touch(ptr, MotionEvent.ACTION_UP, y + pull);
		// Idled again so the refresh set off by the gesture completes before the count is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Recolección", text(list.getChildAt(0), R.id.titulo));
	}

	@Test
	public void noMessagesShowsTheNodataPanel() {
		TestApp.start();
		TestApp.afterWizard();
		// Opened directly, not from the home, right after the wizard, with nothing pushed.
		NotificacionesActivity screen = Robolectric.buildActivity(NotificacionesActivity.class).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.nodata).getVisibility());
		// The empty case leaves the adapter unset rather than setting an empty one.
		assertNull(((ListView) screen.findViewById(R.id.listview)).getAdapter());
	}

	static void mensaje(String titulo, String mensaje, String fecha) {
		TestApp.push("tipo", "5", "titulo", titulo, "mensaje", mensaje, "fecha", fecha);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// x stays at 20 and only y changes, so the gesture is purely vertical; one timestamp
		// serves as both down time and event time.
		MotionEvent event = MotionEvent.obtain(now, now, action, 20, y, 0);
		view.dispatchTouchEvent(event);
		// Returns the event to the MotionEvent pool once it has been dispatched.
		event.recycle();
	}
}

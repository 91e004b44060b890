package com.mivador.st;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.google.android.gcm.GCMRegistrar;
import com.mivador.st.dao.BDBienvenida;
import com.mivador.st.dao.BDMunicipio;
import com.mivador.st.dao.DaoAccess;
import com.mivador.st.ws.MR03_PostConfiguracionMunicipio;
import com.mivador.st.ws.MR05_PostGetAlertasFeed;
import com.mivador.st.ws.MR09_GetDepartamentoMunicipio;

import server.TestServer;

/**
 * Does the host's part for the tests and the start: the server stand-in, the permissions a user
 * grants on install, a last known GPS position, AsyncTasks run on demand, and the GCM service run
 * for the intents the app starts.
 */
public final class TestApp {

	public static final double LATITUD = 13.6769, LONGITUD = -89.2797;
	private static PausedExecutorService executor;

	private TestApp() {
	}

	/** Call first in each test (before the app starts). */
	public static Application start() {
		TestServer.start();
		executor = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(executor);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(permission.ACCESS_FINE_LOCATION, permission.ACCESS_COARSE_LOCATION,
				permission.READ_PHONE_STATE, permission.CALL_PHONE);
		ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(LATITUD);
		location.setLongitude(LONGITUD);
		gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		return app;
	}

	/** Runs the pending background tasks, the GCM service intents and the main looper until all is done. */
	public static void run() {
		Application app = RuntimeEnvironment.getApplication();
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(app).getNextStartedService();
			if (intent != null) {
				Robolectric.buildService(GCMIntentService.class, intent).create().get().onHandleIntent(intent);
			} else if (executor.runAll() == 0) {
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
	}

	/** A push message with these extras (name, value, ...) handed to the GCM service as its client would. */
	public static void push(String... extras) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, GCMIntentService.class);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		app.startService(intent);
		run();
	}

	/**
	 * The state the wizard leaves: welcome seen, municipios loaded, Santa Tecla (6) principal,
	 * 1 and 2 of interest, and the device registered (through GCM) and configured on the server.
	 * Returns the token.
	 */
	public static String afterWizard() {
		Application app = RuntimeEnvironment.getApplication();
		GCMRegistrar.register(app, GCMIntentService.SENDER_ID);
		run();
		new MR09_GetDepartamentoMunicipio().getMunicipios(app);
		DaoAccess dao = new DaoAccess();
		dao.DaoInstantiate(app);
		String token = dao.getToken();
		BDBienvenida bienvenida = new BDBienvenida();
		bienvenida.setId(1L);
		bienvenida.setEstado(1L);
		dao.bienvenidadao.insert(bienvenida);
		dao.cambiarMunicipio("6");
		for (long id : new long[] { 1, 2 }) {
			BDMunicipio m = dao.municipiodao.load(id);
			m.setEstado(2L);
			dao.municipiodao.update(m);
		}
		dao.closeDataBase();
		new MR03_PostConfiguracionMunicipio(token, "6", new ArrayList<String>(Arrays.asList("1", "2"))).PostSolicitud();
		return token;
	}

	/** The alerts the server holds for Santa Tecla (6), read through the app's MR05. */
	public static MR05_PostGetAlertasFeed alertas() {
		MR05_PostGetAlertasFeed feed = new MR05_PostGetAlertasFeed(new String[] { "6" });
		if (feed.PostSolicitud() != 0) throw new IllegalStateException("MR05 failed");
		return feed;
	}

	/** One alert more on the server, the last one with that header (service and tipo) and the position. */
	public static void assertNueva(int antes, String encabezado) {
		MR05_PostGetAlertasFeed feed = alertas();
		int u = feed.orden.size() - 1;
		assertEquals(antes + 1, feed.orden.size());
		assertEquals(encabezado, feed.encabezado.get(u));
		assertEquals(LATITUD, feed.latitud.get(u), 1e-9);
		assertEquals(LONGITUD, feed.longitud.get(u), 1e-9);
	}
}

/*
 * Runs the ws request classes against the in-process TestServer. Each request object is run with
 * PostSolicitud, or getMunicipios, and its error or result fields and parsed lists are checked.
 * Covered are a device that registers and gets its alert back, a municipio download into the
 * database, an unknown token, and no server listening.
 */
package com.mivador.st.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.TestServer;
import com.mivador.st.dao.BDMunicipio;
import com.mivador.st.dao.DaoAccess;

@RunWith(RobolectricTestRunner.class)
public class WebServicesTest {

	@Before
	public void setUp() {
		// TestServer.start creates the server only once but sets Servidor.URL again every time,
		// which undoes noServerGivesFifteen overwriting it.
		TestServer.start();
	}

	@Test
	public void registeredDeviceAlertIsFetchedForItsMunicipio() {
		String token = "token-alerta";
		// The constructor with (token, "android") registers the device. The one with (token, "6",
		// ["9"]) sets principal 6 with 9 of interest.
		MR03_PostConfiguracionMunicipio registro = new MR03_PostConfiguracionMunicipio(token, "android");
		registro.PostSolicitud();
		assertEquals(0, registro.error);
		MR03_PostConfiguracionMunicipio configuracion = new MR03_PostConfiguracionMunicipio(token, "6",
				new ArrayList<String>(Arrays.asList("9")));
		configuracion.PostSolicitud();
		assertEquals(0, configuracion.error);
		ST04_PostAlertaRapida alerta = new ST04_PostAlertaRapida(token, 3, 13.6769, -89.2797);
		alerta.PostSolicitud();
		assertEquals(0, alerta.error);

		MR05_PostGetAlertasFeed feed = new MR05_PostGetAlertasFeed(new String[] { "6" });
		assertEquals(0, feed.PostSolicitud());
		// The last entry in orden is taken as the alert just posted. tipoalerta, municipio,
		// latitud and longitud are read at that same index.
		int ultima = feed.orden.size() - 1;
		assertTrue(ultima >= 0);
		assertEquals(Integer.valueOf(3), feed.tipoalerta.get(ultima));
		assertEquals(Integer.valueOf(6), feed.municipio.get(ultima));
		assertEquals(13.6769, feed.latitud.get(ultima), 1e-9);
		assertEquals(-89.2797, feed.longitud.get(ultima), 1e-9);
	}

	@Test
	public void departamentosFillMunicipioAndARefreshKeepsEstado() {
		// getMunicipios fills the parallel id and departamento lists and writes municipios into
		// the database, where Santa Tecla, id 6, starts with estado 0.
		MR09_GetDepartamentoMunicipio mr09 = new MR09_GetDepartamentoMunicipio();
		mr09.getMunicipios(RuntimeEnvironment.getApplication());
		assertEquals(0, mr09.error);
		assertEquals(mr09.id.size(), mr09.departamento.size());
		assertTrue(mr09.departamento.contains("La Libertad"));

		DaoAccess dao = new DaoAccess();
		dao.DaoInstantiate(RuntimeEnvironment.getApplication());
		BDMunicipio santaTecla = dao.municipiodao.load(6L);
		assertEquals("Santa Tecla", santaTecla.getNombre());
		assertEquals(Long.valueOf(0), santaTecla.getEstado());
		// Estado is set to 1 and the database closed. After a second download, a new DaoAccess
		// still reads 1, so the refresh keeps stored estados.
		santaTecla.setEstado(1L);
		dao.municipiodao.update(santaTecla);
		dao.closeDataBase();

		new MR09_GetDepartamentoMunicipio().getMunicipios(RuntimeEnvironment.getApplication());
		DaoAccess otra = new DaoAccess();
		otra.DaoInstantiate(RuntimeEnvironment.getApplication());
		assertEquals(Long.valueOf(1), otra.municipiodao.load(6L).getEstado());
	}

	@Test
	public void unknownTokenGetsAnError() {
		// The token was never registered, so a nonzero error is expected.
		ST04_PostAlertaRapida alerta = new ST04_PostAlertaRapida("desconocido", 1, 13.0, -89.0);
		alerta.PostSolicitud();
		assertNotEquals(0, alerta.error);
	}

	@Test
	public void noServerGivesFifteen() throws Exception {
		// The free port is closed before use, so nothing listens there. The request's connection
		// fails, and the test expects result 15.
		ServerSocket libre = new ServerSocket(0);
		int puerto = libre.getLocalPort();
		libre.close();
		Servidor.URL = "http://127.0.0.1:" + puerto + "/santatecla/";
		ST08_PostNotificacion notificacion = new ST08_PostNotificacion("token", 1);
		notificacion.PostSolicitud();
		assertEquals(15, notificacion.result);
	}
}

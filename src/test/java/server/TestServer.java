package server;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import com.mivador.st.ws.Servidor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Starts the server stand-in once, in-process on a free port, for every test, and reads what it
 * keeps (this class sits in the stand-in's package for that).
 */
public final class TestServer {

	private static HttpServer server;
	private static AlertServer estado;
	/** While set, a request is counted down on llegada and then waits for pausa: a request in flight. */
	public static volatile CountDownLatch llegada, pausa;

	private TestServer() {
	}

	/** Starts the server if needed, points Servidor.URL at it and returns that base URL. */
	public static synchronized String start() {
		if (server == null) {
			try {
				estado = new AlertServer();
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				server.createContext("/santatecla/", new HttpHandler() {
					public void handle(HttpExchange ex) throws IOException {
						if (pausa != null) {
							llegada.countDown();
							try {
								pausa.await();
							} catch (InterruptedException e) {
								throw new IOException(e);
							}
						}
						estado.responder(ex);
					}
				});
				server.start();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		Servidor.URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/santatecla/";
		return Servidor.URL;
	}

	/** The server's departamentos (id -> nombre); one put here has no municipios. */
	public static Map<Long, String> departamentos() {
		return estado.departamentos;
	}

	/** What the server keeps for the device with that token: "principal [interes] notificacion". */
	public static String dispositivo(String token) {
		AlertServer.Dispositivo d = estado.dispositivos.get(token);
		return d.principal + " " + d.interes + " " + d.notificacion;
	}
}

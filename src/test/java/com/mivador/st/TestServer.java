package com.mivador.st;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Map;

import com.mivador.st.ws.Servidor;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpExchange;

import server.AlertServer;

/**
 * Starts the server stand-in once, in-process on a free port, for every test.
 */
public final class TestServer {

	private static HttpServer server;
	/** The stand-in itself, kept so that dispositivo() can read what it stored. */
	private static AlertServer estado;

	private TestServer() {
	}

	/** Starts the server if needed, points Servidor.URL at it and returns that base URL. */
	public static synchronized String start() {
		if (server == null) {
			try {
				// AlertServer.start's wiring, done here to keep the instance (its members are package-private).
				Constructor<AlertServer> nuevo = AlertServer.class.getDeclaredConstructor();
				nuevo.setAccessible(true);
				estado = nuevo.newInstance();
				final Method responder = AlertServer.class.getDeclaredMethod("responder", HttpExchange.class);
				responder.setAccessible(true);
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
				server.createContext("/santatecla/", ex -> {
					try {
						responder.invoke(estado, ex);
					} catch (ReflectiveOperationException e) {
						throw new IOException(e);
					}
				});
				server.start();
			} catch (IOException | ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		Servidor.URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/santatecla/";
		return Servidor.URL;
	}

	/** What the server keeps for the device with that token: "principal [interes] notificacion". */
	public static String dispositivo(String token) throws ReflectiveOperationException {
		Object d = leer(estado, "dispositivos", Map.class).get(token);
		return leer(d, "principal", Object.class) + " " + leer(d, "interes", Object.class) + " " + leer(d, "notificacion", Object.class);
	}

	private static <T> T leer(Object o, String nombre, Class<T> tipo) throws ReflectiveOperationException {
		Field f = o.getClass().getDeclaredField(nombre);
		f.setAccessible(true);
		return tipo.cast(f.get(o));
	}
}

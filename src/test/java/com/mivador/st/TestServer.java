package com.mivador.st;

import java.io.IOException;

import com.mivador.st.ws.Servidor;
import com.sun.net.httpserver.HttpServer;

import server.AlertServer;

/**
 * Starts the server stand-in once, in-process on a free port, for every test.
 */
public final class TestServer {

	private static HttpServer server;

	private TestServer() {
	}

	/** Starts the server if needed, points Servidor.URL at it and returns that base URL. */
	public static synchronized String start() {
		if (server == null) {
			try {
				server = AlertServer.start(0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		Servidor.URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/santatecla/";
		return Servidor.URL;
	}
}

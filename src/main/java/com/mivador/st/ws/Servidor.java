package com.mivador.st.ws;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server address, and the form post that every web-service class of this package makes.
 */
public class Servidor {

	/** Base address of the server; each service appends its method name (e.g. "MR05"). */
	public static String URL = "http://localhost:8080/santatecla/";

	/**
	 * Posts the fields, given as name, value, name, value... (a null value is not sent), to
	 * URL + metodo and returns the JSON reply, or null when there is no usable reply.
	 */
	static JSONObject post(String metodo, String... campos) {
		try {
			StringBuilder cuerpo = new StringBuilder();
			for (int i = 0; i < campos.length; i += 2) {
				if (campos[i + 1] == null) continue;
				if (cuerpo.length() > 0) cuerpo.append('&');
				cuerpo.append(campos[i]).append('=').append(URLEncoder.encode(campos[i + 1], "UTF-8"));
			}
			HttpURLConnection conexion = (HttpURLConnection) new URL(URL + metodo).openConnection();
			try {
				conexion.setDoOutput(true);
				conexion.setRequestMethod("POST");
				conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conexion.getOutputStream();
				out.write(cuerpo.toString().getBytes("UTF-8"));
				out.close();
				InputStream in = conexion.getInputStream();
				ByteArrayOutputStream respuesta = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) > 0; ) respuesta.write(b, 0, n);
				in.close();
				return new JSONObject(respuesta.toString("UTF-8"));
			} finally {
				conexion.disconnect();
			}
		} catch (IOException e) {
			return null;
		} catch (JSONException e) {
			return null;
		}
	}

	/** The reply's error: 0 done, 15 no connection (no usable reply). */
	static int error(JSONObject respuesta) {
		return respuesta == null ? 15 : respuesta.optInt("error", 15);
	}
}

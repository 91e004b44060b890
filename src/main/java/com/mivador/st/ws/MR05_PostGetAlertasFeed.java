/*
 * Posts the municipio ids, comma-joined, to MR05 through Servidor. Each element of the reply's
 * alertas array goes into nine parallel lists, so index i of every list describes the same alert.
 * The lists are only appended to, so a second call on one object adds the alerts again.
 */
package com.mivador.st.ws;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import android.text.TextUtils;

/**
 * MR05: fetches the alerts of the given municipios into parallel lists, one entry per alert.
 */
public class MR05_PostGetAlertasFeed {

	String[] municipios;
	public ArrayList<Long> orden = new ArrayList<Long>();
	public ArrayList<String> encabezado = new ArrayList<String>();
	public ArrayList<String> texto = new ArrayList<String>();
	public ArrayList<Integer> tipoalerta = new ArrayList<Integer>();
	public ArrayList<Integer> municipio = new ArrayList<Integer>();
	public ArrayList<String> text = new ArrayList<String>();
	public ArrayList<String> fecha = new ArrayList<String>();
	public ArrayList<Double> latitud = new ArrayList<Double>();
	public ArrayList<Double> longitud = new ArrayList<Double>();

	public MR05_PostGetAlertasFeed(String[] municipios) {
		this.municipios = municipios;
	}

	/** Returns the error (0 done, 15 no connection); the lists are filled on 0. */
	public int PostSolicitud() {
		// A null array sends no municipios field, because Servidor.post skips null values; for
		// example {"6", "1"} is sent as municipios=6%2C1.
		JSONObject respuesta = Servidor.post("MR05", "municipios", municipios == null ? null : TextUtils.join(",", municipios));
		int error = Servidor.error(respuesta);
		if (error == 0) {
			JSONArray alertas = respuesta.optJSONArray("alertas");
			// A missing alertas key leaves the lists empty and still returns 0.
			for (int i = 0; alertas != null && i < alertas.length(); i++) {
				JSONObject a = alertas.optJSONObject(i);
				// The opt getters fill an absent field with a default (0, "", or NaN for doubles),
				// so all lists grow by one per alert.
				orden.add(a.optLong("orden"));
				encabezado.add(a.optString("encabezado"));
				texto.add(a.optString("texto"));
				tipoalerta.add(a.optInt("tipoalerta"));
				municipio.add(a.optInt("municipio"));
				text.add(a.optString("text"));
				fecha.add(a.optString("fecha"));
				latitud.add(a.optDouble("latitud"));
				longitud.add(a.optDouble("longitud"));
			}
		}
		return error;
	}
}

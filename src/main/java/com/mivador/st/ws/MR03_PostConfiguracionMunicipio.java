package com.mivador.st.ws;

import java.util.ArrayList;

import android.text.TextUtils;

/**
 * MR03: registers a device's token (token, dispositivo), or stores its main municipio and its
 * municipios of interest (token, municipio, municipios comma-joined).
 */
public class MR03_PostConfiguracionMunicipio {

	String token, dispositivo, municipio;
	ArrayList<String> municipios;
	public int error;

	public MR03_PostConfiguracionMunicipio(String token, String dispositivo) {
		this.token = token;
		this.dispositivo = dispositivo;
	}

	public MR03_PostConfiguracionMunicipio(String token, String municipio, ArrayList<String> municipios) {
		this.token = token;
		this.municipio = municipio;
		this.municipios = municipios;
	}

	public void PostSolicitud() {
		error = Servidor.error(Servidor.post("MR03", "token", token, "dispositivo", dispositivo,
				"municipio", municipio, "municipios", municipios == null ? null : TextUtils.join(",", municipios)));
	}
}

package com.mivador.st.ws;

/**
 * ST04: posts a quick alert (token, tipo, latitud, longitud, and descripcion when set). The
 * server files it under the device's main municipio.
 */
public class ST04_PostAlertaRapida {

	String metodo = "ST04";
	String token;
	int tipo;
	Double latitud, longitud;
	/** Optional text of a written report; sent only when not null. */
	public String descripcion;
	public int error;

	public ST04_PostAlertaRapida(String token, int tipo, Double latitud, Double longitud) {
		this.token = token;
		this.tipo = tipo;
		this.latitud = latitud;
		this.longitud = longitud;
	}

	public void PostSolicitud() {
		error = Servidor.error(Servidor.post(metodo, "token", token, "tipo", String.valueOf(tipo),
				"latitud", latitud == null ? null : latitud.toString(),
				"longitud", longitud == null ? null : longitud.toString(), "descripcion", descripcion));
	}
}

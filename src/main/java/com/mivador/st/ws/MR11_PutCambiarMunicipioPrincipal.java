package com.mivador.st.ws;

/**
 * MR11: makes a municipio the main one of the device (token, idmunicipio).
 */
public class MR11_PutCambiarMunicipioPrincipal {

	String token, idmunicipio;
	public int result;

	public MR11_PutCambiarMunicipioPrincipal(String token, String idmunicipio) {
		this.token = token;
		this.idmunicipio = idmunicipio;
	}

	public void PostSolicitud() {
		result = Servidor.error(Servidor.post("MR11", "token", token, "idmunicipio", idmunicipio));
	}
}

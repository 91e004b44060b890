package com.mivador.st.ws;

/**
 * MR10: removes a municipio of interest of the device (token, idmunicipio).
 */
public class MR10_PutDeleteMunicipio {

	String token, idmunicipio;
	public int result;

	public MR10_PutDeleteMunicipio(String token, String idmunicipio) {
		this.token = token;
		this.idmunicipio = idmunicipio;
	}

	public void PostSolicitud() {
		result = Servidor.error(Servidor.post("MR10", "token", token, "idmunicipio", idmunicipio));
	}
}

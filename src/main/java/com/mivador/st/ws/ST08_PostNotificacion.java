package com.mivador.st.ws;

/**
 * ST08: stores whether the device gets notifications (token, notificacion 1 on, 0 off).
 */
public class ST08_PostNotificacion {

	String token;
	int notificacion;
	public int result;

	public ST08_PostNotificacion(String token, int notificacion) {
		this.token = token;
		this.notificacion = notificacion;
	}

	public void PostSolicitud() {
		result = Servidor.error(Servidor.post("ST08", "token", token, "notificacion", String.valueOf(notificacion)));
	}
}

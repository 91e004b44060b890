package com.mivador.st.ws;

/**
 * ST06: posts a municipal-management report; the same fields as ST04, its own server method.
 */
public class ST06_PostGestionRapida extends ST04_PostAlertaRapida {

	public ST06_PostGestionRapida(String token, int tipo, Double latitud, Double longitud) {
		super(token, tipo, latitud, longitud);
		metodo = "ST06";
	}
}

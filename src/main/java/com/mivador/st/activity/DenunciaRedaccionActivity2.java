package com.mivador.st.activity;

import com.mivador.st.ws.ST04_PostAlertaRapida;

/**
 * Written report of Seguridad (Persona): a quick alert of tipo 3.
 */
public class DenunciaRedaccionActivity2 extends DenunciaRedaccionActivity {

	@Override
	protected ST04_PostAlertaRapida getSolicitud(Double latitud, Double longitud) {
		return new ST04_PostAlertaRapida(token, 3, latitud, longitud);
	}
}

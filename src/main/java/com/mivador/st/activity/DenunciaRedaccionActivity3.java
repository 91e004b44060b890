package com.mivador.st.activity;

import com.mivador.st.ws.ST04_PostAlertaRapida;
import com.mivador.st.ws.ST06_PostGestionRapida;

/**
 * Written report of Servicios municipales (Alumbrado): a municipal-management report of tipo 2.
 */
public class DenunciaRedaccionActivity3 extends DenunciaRedaccionActivity {

	@Override
	protected ST04_PostAlertaRapida getSolicitud(Double latitud, Double longitud) {
		return new ST06_PostGestionRapida(token, 2, latitud, longitud);
	}
}

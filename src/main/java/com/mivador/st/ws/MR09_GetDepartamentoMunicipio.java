package com.mivador.st.ws;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;

import com.mivador.st.dao.BDMunicipio;
import com.mivador.st.dao.DaoAccess;

/**
 * MR09: downloads the departamentos with their municipios. Every municipio without a row in
 * MUNICIPIO is stored with estado 0; existing rows are left as they are, so a refresh keeps the
 * user's choices.
 */
public class MR09_GetDepartamentoMunicipio {

	public Vector<Long> id = new Vector<Long>();
	public Vector<String> departamento = new Vector<String>();
	public int error;

	public void getMunicipios(Context context) {
		JSONObject respuesta = Servidor.post("MR09");
		error = Servidor.error(respuesta);
		if (error != 0) return;
		DaoAccess daoAccess = new DaoAccess();
		daoAccess.DaoInstantiate(context);
		JSONArray departamentos = respuesta.optJSONArray("departamentos");
		for (int i = 0; departamentos != null && i < departamentos.length(); i++) {
			JSONObject d = departamentos.optJSONObject(i);
			id.add(d.optLong("id"));
			departamento.add(d.optString("nombre"));
			JSONArray municipios = d.optJSONArray("municipios");
			for (int j = 0; municipios != null && j < municipios.length(); j++) {
				JSONObject m = municipios.optJSONObject(j);
				if (daoAccess.municipiodao.load(m.optLong("id")) == null) {
					BDMunicipio municipio = new BDMunicipio();
					municipio.setId(m.optLong("id"));
					municipio.setIdDepartamento(d.optLong("id"));
					municipio.setNombre(m.optString("nombre"));
					municipio.setDepartamento(d.optString("nombre"));
					municipio.setEstado(0L);
					daoAccess.municipiodao.insert(municipio);
				}
			}
		}
		daoAccess.closeDataBase();
	}
}

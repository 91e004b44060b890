/*
 * Holds one MAPSFEED row, with getters and setters only. Every field is boxed, so any of them,
 * tipoalerta and municipio included, may be null. In BDFeed those two are primitive ints.
 */
package com.mivador.st.dao;

/**
 * One row of MAPSFEED. The key is orden.
 */
public class BDMapsFeed {

	/**
	 * The key. It is null until BDMapsFeedDao sets it after an insert or a caller sets it.
	 */
	private Long orden;
	private String encabezado;
	private String texto;
	/**
	 * Integer rather than int, so a NULL column can come back as null.
	 */
	private Integer tipoalerta;
	private Integer municipio;
	private String text;
	private String fecha;
	private Double longitud;
	private Double latitud;

	public Long getOrden() { return orden; }
	public void setOrden(Long orden) { this.orden = orden; }
	public String getEncabezado() { return encabezado; }
	public void setEncabezado(String encabezado) { this.encabezado = encabezado; }
	public String getTexto() { return texto; }
	public void setTexto(String texto) { this.texto = texto; }
	public Integer getTipoalerta() { return tipoalerta; }
	public void setTipoalerta(Integer tipoalerta) { this.tipoalerta = tipoalerta; }
	public Integer getMunicipio() { return municipio; }
	public void setMunicipio(Integer municipio) { this.municipio = municipio; }
	public String getText() { return text; }
	public void setText(String text) { this.text = text; }
	public String getFecha() { return fecha; }
	public void setFecha(String fecha) { this.fecha = fecha; }
	public Double getLongitud() { return longitud; }
	public void setLongitud(Double longitud) { this.longitud = longitud; }
	public Double getLatitud() { return latitud; }
	public void setLatitud(Double latitud) { this.latitud = latitud; }
}

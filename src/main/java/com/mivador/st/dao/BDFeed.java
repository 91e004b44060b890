/*
 * Holds one FEED row, with getters and setters only. tipoalerta and municipio are primitive ints,
 * so they start at 0 and can never be null, unlike the boxed fields.
 */
package com.mivador.st.dao;

/**
 * One row of FEED. setId takes a long, so DaoAccess.SaveFeed can pass an int.
 */
public class BDFeed {

	/**
	 * Null until set, either by BDFeedDao after an insert or by a caller.
	 */
	private Long id;
	private String titulo;
	private String mensaje;
	/**
	 * Primitive, so a new entity carries 0 here until it is set.
	 */
	private int tipoalerta;
	private int municipio;
	private String text;
	private String fecha;
	private Double longitud;
	private Double latitud;
	private Long orden;

	public Long getId() { return id; }
	/**
	 * The primitive long is boxed into id; this setter cannot set id back to null.
	 */
	public void setId(long id) { this.id = id; }
	public String getTitulo() { return titulo; }
	public void setTitulo(String titulo) { this.titulo = titulo; }
	public String getMensaje() { return mensaje; }
	public void setMensaje(String mensaje) { this.mensaje = mensaje; }
	public int getTipoalerta() { return tipoalerta; }
	public void setTipoalerta(int tipoalerta) { this.tipoalerta = tipoalerta; }
	public int getMunicipio() { return municipio; }
	public void setMunicipio(int municipio) { this.municipio = municipio; }
	public String getText() { return text; }
	public void setText(String text) { this.text = text; }
	public String getFecha() { return fecha; }
	public void setFecha(String fecha) { this.fecha = fecha; }
	public Double getLongitud() { return longitud; }
	public void setLongitud(Double longitud) { this.longitud = longitud; }
	public Double getLatitud() { return latitud; }
	public void setLatitud(Double latitud) { this.latitud = latitud; }
	public Long getOrden() { return orden; }
	public void setOrden(Long orden) { this.orden = orden; }
}

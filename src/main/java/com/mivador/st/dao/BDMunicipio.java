/*
 * Holds one MUNICIPIO row, with getters and setters only. Every field is boxed, so each one can be
 * null when its column is NULL.
 */
package com.mivador.st.dao;

/**
 * One row of MUNICIPIO. estado: 0 none, 1 principal, 2 of interest.
 */
public class BDMunicipio {

	private Long id;
	private Long idDepartamento;
	private String nombre;
	private String departamento;
	/**
	 * A Long, so a NULL column gives null, which is different from 0.
	 */
	private Long estado;

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public Long getIdDepartamento() { return idDepartamento; }
	public void setIdDepartamento(Long idDepartamento) { this.idDepartamento = idDepartamento; }
	public String getNombre() { return nombre; }
	public void setNombre(String nombre) { this.nombre = nombre; }
	public String getDepartamento() { return departamento; }
	public void setDepartamento(String departamento) { this.departamento = departamento; }
	public Long getEstado() { return estado; }
	public void setEstado(Long estado) { this.estado = estado; }
}

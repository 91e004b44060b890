package com.mivador.st.dao;

/**
 * A row of BIENVENIDA records that the welcome screen was seen.
 */
public class BDBienvenida {

	private Long id;
	private Long estado;

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public Long getEstado() { return estado; }
	public void setEstado(Long estado) { this.estado = estado; }
}

package com.mivador.st.dao;

/**
 * The single row of PUSH: the device token and estado (1 notifications on, 0 off).
 */
public class BDPush {

	private Long id;
	private String token;
	private Long estado;

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public String getToken() { return token; }
	public void setToken(String token) { this.token = token; }
	public Long getEstado() { return estado; }
	public void setEstado(Long estado) { this.estado = estado; }
}

/*
 * Stand-in for the app's server (the web services under /santatecla/ that com.mivador.st.ws
 * calls), which cannot be had. JDK only; it keeps its state in memory.
 * Start: java stubs/server/AlertServer.java [port]   (from the repository root; default 8080)
 * Requests are form posts to /santatecla/<METHOD>; every reply is JSON with "error" (0 = done).
 * Errors: 1 empty or unknown token, 2 unknown municipio, 3 bad request.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AlertServer {

	public static final String DATOS = "stubs/server/municipios.txt";

	static class Dispositivo {
		String dispositivo;
		Long principal;
		Set<Long> interes = new LinkedHashSet<Long>();
		int notificacion = 1;
	}

	static class Alerta {
		long orden, municipio;
		int tipo;
		double latitud, longitud;
		String encabezado, texto, fecha, hora, descripcion;
	}

	/** departamento id -> nombre, in file order */
	final Map<Long, String> departamentos = new LinkedHashMap<Long, String>();
	/** municipio id -> departamento id */
	final Map<Long, Long> departamentoDe = new LinkedHashMap<Long, Long>();
	/** municipio id -> nombre */
	final Map<Long, String> nombres = new HashMap<Long, String>();
	final Map<String, Dispositivo> dispositivos = new HashMap<String, Dispositivo>();
	final List<Alerta> alertas = new ArrayList<Alerta>();

	AlertServer() throws IOException {
		for (String linea : Files.readAllLines(Paths.get(DATOS), StandardCharsets.UTF_8)) {
			if (linea.trim().isEmpty() || linea.startsWith("#")) continue;
			String[] c = linea.split(";");
			departamentos.put(Long.valueOf(c[0]), c[1]);
			departamentoDe.put(Long.valueOf(c[2]), Long.valueOf(c[0]));
			nombres.put(Long.valueOf(c[2]), c[3]);
		}
	}

	/** Starts a server on 127.0.0.1:port (0 = a free port) with its own fresh state. */
	public static HttpServer start(int port) throws IOException {
		final AlertServer servidor = new AlertServer();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// No executor: requests are handled one at a time, so the state needs no locking.
		http.createContext("/santatecla/", new com.sun.net.httpserver.HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				servidor.responder(ex);
			}
		});
		http.start();
		return http;
	}

	public static void main(String[] args) throws IOException {
		HttpServer http = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("AlertServer on http://127.0.0.1:" + http.getAddress().getPort() + "/santatecla/");
	}

	void responder(HttpExchange ex) throws IOException {
		String metodo = ex.getRequestURI().getPath().substring("/santatecla/".length());
		Map<String, String> campos = leerFormulario(ex.getRequestBody());
		StringBuilder datos = new StringBuilder();
		int error;
		try {
			error = atender(metodo, campos, datos);
		} catch (RuntimeException e) {
			error = 3;
		}
		byte[] cuerpo = ("{\"error\":" + error + (error == 0 ? datos : "") + "}").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, cuerpo.length);
		OutputStream out = ex.getResponseBody();
		out.write(cuerpo);
		out.close();
	}

	/** Does the work of one method; appends the reply's data (",name:value...") to datos. */
	int atender(String metodo, Map<String, String> c, StringBuilder datos) {
		if (metodo.equals("MR09")) {
			datos.append(",\"departamentos\":[");
			String separador = "";
			for (Map.Entry<Long, String> d : departamentos.entrySet()) {
				datos.append(separador).append("{\"id\":").append(d.getKey()).append(",\"nombre\":").append(texto(d.getValue())).append(",\"municipios\":[");
				String coma = "";
				for (Map.Entry<Long, Long> m : departamentoDe.entrySet()) {
					if (!m.getValue().equals(d.getKey())) continue;
					datos.append(coma).append("{\"id\":").append(m.getKey()).append(",\"nombre\":").append(texto(nombres.get(m.getKey()))).append('}');
					coma = ",";
				}
				datos.append("]}");
				separador = ",";
			}
			datos.append(']');
			return 0;
		}
		if (metodo.equals("MR05")) {
			Set<Long> pedidos = municipios(c.get("municipios"));
			if (pedidos == null) return 2;
			datos.append(",\"alertas\":[");
			String coma = "";
			for (Alerta a : alertas) {
				if (!pedidos.contains(a.municipio)) continue;
				datos.append(coma).append("{\"orden\":").append(a.orden).append(",\"encabezado\":").append(texto(a.encabezado))
						.append(",\"texto\":").append(texto(a.texto)).append(",\"tipoalerta\":").append(a.tipo)
						.append(",\"municipio\":").append(a.municipio).append(",\"text\":").append(texto(a.hora))
						.append(",\"fecha\":").append(texto(a.fecha)).append(",\"latitud\":").append(a.latitud)
						.append(",\"longitud\":").append(a.longitud).append(",\"descripcion\":").append(texto(a.descripcion)).append('}');
				coma = ",";
			}
			datos.append(']');
			return 0;
		}
		String token = c.get("token");
		if (token == null || token.isEmpty()) return 1;
		if (metodo.equals("MR03") && c.containsKey("dispositivo")) {
			if (!dispositivos.containsKey(token)) dispositivos.put(token, new Dispositivo());
			dispositivos.get(token).dispositivo = c.get("dispositivo");
			return 0;
		}
		Dispositivo d = dispositivos.get(token);
		if (d == null) return 1;
		if (metodo.equals("MR03")) {
			Set<Long> interes = municipios(c.containsKey("municipios") ? c.get("municipios") : "");
			Long principal = municipio(c.get("municipio"));
			if (interes == null || principal == null) return 2;
			interes.remove(principal);
			d.principal = principal;
			d.interes = interes;
		} else if (metodo.equals("MR10") || metodo.equals("MR11")) {
			Long id = municipio(c.get("idmunicipio"));
			if (id == null) return 2;
			d.interes.remove(id);
			if (metodo.equals("MR11")) d.principal = id;
		} else if (metodo.equals("ST08")) {
			d.notificacion = Integer.parseInt(c.get("notificacion"));
		} else if (metodo.equals("ST04") || metodo.equals("ST06")) {
			if (d.principal == null) return 2;
			Alerta a = new Alerta();
			a.orden = alertas.size() + 1;
			a.tipo = Integer.parseInt(c.get("tipo"));
			a.latitud = Double.parseDouble(c.get("latitud"));
			a.longitud = Double.parseDouble(c.get("longitud"));
			a.descripcion = c.get("descripcion");
			a.municipio = d.principal;
			Date ahora = new Date();
			a.fecha = new SimpleDateFormat("dd/MM/yyyy").format(ahora);
			a.hora = new SimpleDateFormat("HH:mm").format(ahora);
			a.encabezado = (metodo.equals("ST04") ? "Alerta r\u00e1pida " : "Gesti\u00f3n municipal ") + a.tipo;
			a.texto = a.descripcion != null && !a.descripcion.isEmpty() ? a.descripcion : a.encabezado;
			alertas.add(a);
		} else {
			return 3;
		}
		return 0;
	}

	/** The known municipio of that id, or null. */
	Long municipio(String id) {
		if (id == null || id.isEmpty()) return null;
		Long m = Long.valueOf(id.trim());
		return nombres.containsKey(m) ? m : null;
	}

	/** The comma-joined ids as a set, or null when one is unknown. */
	Set<Long> municipios(String lista) {
		Set<Long> ids = new LinkedHashSet<Long>();
		if (lista == null) return ids;
		for (String id : lista.split(",")) {
			if (id.trim().isEmpty()) continue;
			Long m = municipio(id);
			if (m == null) return null;
			ids.add(m);
		}
		return ids;
	}

	static Map<String, String> leerFormulario(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0; ) bytes.write(b, 0, n);
		Map<String, String> campos = new HashMap<String, String>();
		for (String par : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
			if (par.isEmpty()) continue;
			int i = par.indexOf('=');
			String nombre = i < 0 ? par : par.substring(0, i), valor = i < 0 ? "" : par.substring(i + 1);
			campos.put(URLDecoder.decode(nombre, "UTF-8"), URLDecoder.decode(valor, "UTF-8"));
		}
		return campos;
	}

	/** A JSON string (or null). */
	static String texto(String s) {
		if (s == null) return "null";
		StringBuilder j = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\') j.append('\\').append(ch);
			else if (ch < 0x20) j.append(String.format("\\u%04x", (int) ch));
			else j.append(ch);
		}
		return j.append('"').toString();
	}
}

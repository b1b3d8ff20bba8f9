// Stand-in for the archive's TAP service (for tests and the example only): database, query results and shared helpers.
package tapstub;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.h2.tools.RunScript;

final class TapDb {

	static final String URL = "jdbc:h2:mem:tapstub;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE";
	static final int MAX_ROWS = 100000;
	private static final Set<String> RAW_TYPES = Set.of("boolean", "short", "int", "long", "float", "double");
	private static boolean seeded;

	private TapDb() {
	}

	/** The signed-in user of the stand-in (system property tapstub.user). */
	static String user() {
		return System.getProperty("tapstub.user", "alice");
	}

	/** A connection to the shared database, created and seeded on first use. */
	static synchronized Connection connect() throws SQLException {
		if (!seeded) {
			try (Connection c = DriverManager.getConnection(URL);
					Reader r = new InputStreamReader(TapDb.class.getResourceAsStream("/tapstub/tap-data.sql"), StandardCharsets.UTF_8)) {
				RunScript.execute(c, r);
			} catch (IOException | NullPointerException e) {
				throw new SQLException("Cannot read /tapstub/tap-data.sql", e);
			}
			seeded = true;
		}
		return DriverManager.getConnection(URL);
	}

	/** VOTable datatype of a database type name. */
	static String votType(String sqlType) {
		switch (sqlType == null ? "" : sqlType.toUpperCase()) {
			case "BOOLEAN": return "boolean";
			case "TINYINT": case "SMALLINT": return "short";
			case "INTEGER": return "int";
			case "BIGINT": return "long";
			case "REAL": return "float";
			case "DOUBLE PRECISION": case "DOUBLE": case "FLOAT": return "double";
			default: return "char";
		}
	}

	/** A query result: per column name, description, data_type, arraysize, unit, ucd, utype; rows of String, Number, Boolean or null. */
	static final class Result {
		final List<String[]> cols = new ArrayList<>();
		final List<Object[]> rows = new ArrayList<>();
	}

	static Result query(String adql) throws SQLException {
		try (Connection c = connect(); Statement st = c.createStatement();
				PreparedStatement meta = c.prepareStatement(
						"SELECT description, unit, ucd, utype FROM tap_schema.columns WHERE table_name = ? AND column_name = ?")) {
			st.setMaxRows(MAX_ROWS);
			// The query text goes to H2 unchanged and runs as H2 SQL; a TAP service takes it as
			// ADQL, so here whatever H2 accepts runs and ADQL that H2 does not know fails.
			try (ResultSet rs = st.executeQuery(adql)) {
				ResultSetMetaData md = rs.getMetaData();
				int n = md.getColumnCount();
				Result r = new Result();
				for (int i = 1; i <= n; i++) {
					String type = votType(md.getColumnTypeName(i));
					String[] col = {md.getColumnLabel(i), null, type, "char".equals(type) ? "*" : null, null, null, null};
					String table = md.getTableName(i);
					if (table != null && !table.isEmpty()) {
						meta.setString(1, md.getSchemaName(i) + "." + table);
						meta.setString(2, md.getColumnName(i));
						try (ResultSet m = meta.executeQuery()) {
							if (m.next()) {
								col[1] = m.getString(1);
								col[4] = m.getString(2);
								col[5] = m.getString(3);
								col[6] = m.getString(4);
							}
						}
					}
					r.cols.add(col);
				}
				while (rs.next()) {
					Object[] row = new Object[n];
					for (int i = 0; i < n; i++) {
						Object v = rs.getObject(i + 1);
						boolean raw = RAW_TYPES.contains(r.cols.get(i)[2]) && (v instanceof Number || v instanceof Boolean);
						if (v instanceof Double && !Double.isFinite((Double) v) || v instanceof Float && !Float.isFinite((Float) v)) {
							v = null;
						}
						row[i] = v == null || raw ? v : v.toString();
					}
					r.rows.add(row);
				}
				return r;
			}
		}
	}

	/** The JSON answer {"metadata":[...],"data":[...]} for rows offset..offset+max of a result. */
	static String json(Result r, int offset, int max, boolean allStrings) {
		StringBuilder b = new StringBuilder("{\"metadata\":[");
		String[] keys = {"name", "description", "data_type", "arraysize", "unit", "ucd", "utype"};
		for (int i = 0; i < r.cols.size(); i++) {
			b.append(i > 0 ? ",{" : "{");
			for (int k = 0; k < keys.length; k++) {
				b.append(k > 0 ? ",\"" : "\"").append(keys[k]).append("\":");
				jsonValue(b, r.cols.get(i)[k], false);
			}
			b.append('}');
		}
		b.append("],\"data\":[");
		int from = Math.max(0, Math.min(offset, r.rows.size()));
		int to = (int) Math.min(r.rows.size(), (long) from + Math.max(0, max));
		for (int i = from; i < to; i++) {
			b.append(i > from ? ",[" : "[");
			Object[] row = r.rows.get(i);
			for (int k = 0; k < row.length; k++) {
				if (k > 0) {
					b.append(',');
				}
				jsonValue(b, row[k], allStrings);
			}
			b.append(']');
		}
		return b.append("]}").toString();
	}

	private static void jsonValue(StringBuilder b, Object v, boolean asString) {
		if (v == null) {
			b.append("null");
		} else if (!asString && (v instanceof Number || v instanceof Boolean)) {
			b.append(v);
		} else {
			b.append('"');
			for (char ch : v.toString().toCharArray()) {
				switch (ch) {
					case '"': b.append("\\\""); break;
					case '\\': b.append("\\\\"); break;
					case '\n': b.append("\\n"); break;
					case '\r': b.append("\\r"); break;
					case '\t': b.append("\\t"); break;
					default:
						if (ch < 0x20 || ch == '\u2028' || ch == '\u2029') {
							b.append(String.format("\\u%04x", (int) ch));
						} else {
							b.append(ch);
						}
				}
			}
			b.append('"');
		}
	}

	static String xml(Object v) {
		if (v == null) {
			return "";
		}
		StringBuilder b = new StringBuilder();
		for (char ch : v.toString().toCharArray()) {
			switch (ch) {
				case '&': b.append("&amp;"); break;
				case '<': b.append("&lt;"); break;
				case '>': b.append("&gt;"); break;
				case '"': b.append("&quot;"); break;
				case '\'': b.append("&apos;"); break;
				default:
					if (ch >= 0x20 || ch == '\n' || ch == '\r' || ch == '\t') {
						b.append(ch);
					}
			}
		}
		return b.toString();
	}

	/** The request's parameters, names case-insensitive, first value wins; a POST body that is not a form is read as one too. */
	static Map<String, String> params(HttpServletRequest req) throws IOException {
		Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		String type = req.getContentType();
		if ("POST".equals(req.getMethod()) && (type == null || !type.toLowerCase().startsWith("application/x-www-form-urlencoded"))) {
			String body = new String(req.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (!pair.isEmpty()) {
					p.putIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
				}
			}
		}
		req.getParameterMap().forEach((k, v) -> p.putIfAbsent(k, v.length > 0 ? v[0] : ""));
		return p;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	static boolean isTrue(Map<String, String> p, String name) {
		return "true".equalsIgnoreCase(p.get(name));
	}

	static void send(HttpServletResponse resp, int status, String contentType, String body) throws IOException {
		resp.setStatus(status);
		resp.setContentType(contentType + ";charset=UTF-8");
		resp.setCharacterEncoding("UTF-8");
		resp.setHeader("Cache-Control", "no-cache");
		resp.getWriter().write(body);
	}

	/** A TAP error VOTable with the given status. */
	static void error(HttpServletResponse resp, int status, String message) throws IOException {
		send(resp, status, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<VOTABLE version=\"1.3\" xmlns=\"http://www.ivoa.net/xml/VOTable/v1.3\"><RESOURCE type=\"results\">"
				+ "<INFO name=\"QUERY_STATUS\" value=\"ERROR\">" + xml(message) + "</INFO></RESOURCE></VOTABLE>");
	}
}

// Stand-in for the archive's TAP service (for tests and the example only): tap/tables, tap/sync and tap/async.
package tapstub;

import static tapstub.TapDb.xml;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TapServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
	private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());
	static final Map<String, Job> JOBS = new ConcurrentHashMap<>();

	/** Tables the user may see: not in a user schema, in the user's own schema, or shared to the user or a group of theirs. */
	private static final String VISIBLE = "(LEFT(t.schema_name, 5) <> 'user_' OR t.schema_name = ? OR EXISTS (SELECT 1 FROM tap_schema.shared_to x"
			+ " WHERE x.resource_id = t.table_name AND x.resource_type = 0 AND (x.share_type = 'User' AND x.share_to_id = ?"
			+ " OR x.share_type = 'Group' AND x.share_to_id IN (SELECT group_id FROM tap_schema.share_group_members WHERE user_id = ?))))";

	/** An asynchronous job, run at once; result or error kept in memory. */
	static final class Job {
		String id, name, description, type, query, format, phase, error;
		Instant created, started, ended;
		TapDb.Result result;
		long size;
	}

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		handle(req, resp);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		handle(req, resp);
	}

	private void handle(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String path = req.getPathInfo() == null ? "" : req.getPathInfo().replaceAll("/+$", "");
		Map<String, String> p = TapDb.params(req);
		try {
			if (path.equals("/tables")) {
				tables(p, resp);
			} else if (path.equals("/sync")) {
				sync(p, resp);
			} else if (path.equals("/async") && "POST".equals(req.getMethod())) {
				create(p, req, resp);
			} else if (path.startsWith("/async/")) {
				String[] parts = path.substring(7).split("/");
				Job job = JOBS.get(parts[0]);
				if (job == null) {
					TapDb.error(resp, 404, "Job not found: " + parts[0]);
				} else if (parts.length == 1) {
					TapDb.send(resp, 200, "text/xml", jobXml(job, req.getRequestURL().toString().replaceAll("/+$", "")));
				} else if (path.endsWith("/results/result") && job.result != null) {
					TapDb.send(resp, 200, "application/json", TapDb.json(job.result, 0, Integer.MAX_VALUE, false));
				} else {
					TapDb.error(resp, 404, "No such resource: " + path);
				}
			} else {
				TapDb.error(resp, 404, "No such resource: " + path);
			}
		} catch (SQLException e) {
			TapDb.error(resp, 500, e.getMessage());
		}
	}

	/** VOSI tableset: every visible schema and table (only_tables=true: no columns), or the tables named in tables=s.t,... */
	private void tables(Map<String, String> p, HttpServletResponse resp) throws SQLException, IOException {
		String[] named = p.get("tables") == null ? null : p.get("tables").toLowerCase().split("\\s*,\\s*");
		boolean signedIn = TapDb.isTrue(p, "share_accessible") && (named != null || TapDb.isTrue(p, "share_info"));
		String me = signedIn ? TapDb.user() : null;
		boolean columns = named != null || !TapDb.isTrue(p, "only_tables");
		Set<String> found = new HashSet<>();
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><vosi:tableset"
				+ " xmlns:vosi=\"http://www.ivoa.net/xml/VOSITables/v1.0\" xmlns:esatapplus=\"http://esa.int/xml/EsaTapPlus\">");
		try (Connection c = TapDb.connect();
				PreparedStatement schemas = c.prepareStatement("SELECT schema_name, description, title, is_public FROM tap_schema.schemas ORDER BY schema_name");
				PreparedStatement tables = c.prepareStatement("SELECT t.table_name, t.description, t.size, t.flags, t.hierarchy FROM tap_schema.tables t"
						+ " WHERE t.schema_name = ? AND (CAST(? AS VARCHAR ARRAY) IS NULL OR t.table_name = ANY(?)) AND " + VISIBLE + " ORDER BY t.table_name");
				PreparedStatement cols = c.prepareStatement("SELECT c.column_name, m.description, m.unit, m.ucd, m.utype, c.data_type,"
						+ " m.flags, m.indexed, m.principal FROM information_schema.columns c LEFT JOIN tap_schema.columns m"
						+ " ON m.table_name = c.table_schema || '.' || c.table_name AND m.column_name = c.column_name"
						+ " WHERE c.table_schema = ? AND c.table_name = ? ORDER BY m.position NULLS LAST, c.ordinal_position");
				ResultSet s = schemas.executeQuery()) {
			while (s.next()) {
				String schema = s.getString(1);
				StringBuilder t = new StringBuilder();
				tables.setString(1, schema);
				tables.setObject(2, named);
				tables.setObject(3, named);
				tables.setString(4, me == null ? null : "user_" + me);
				tables.setString(5, me);
				tables.setString(6, me);
				try (ResultSet r = tables.executeQuery()) {
					while (r.next()) {
						String table = r.getString(1);
						found.add(table);
						t.append("<table").append(attr("size", r.getString(3))).append(attr("flags", r.getString(4)))
								.append(attr("hierarchy", r.getString(5))).append('>').append(elem("name", table)).append(elem("description", r.getString(2)));
						if (columns) {
							cols.setString(1, schema);
							cols.setString(2, table.substring(schema.length() + 1));
							try (ResultSet col = cols.executeQuery()) {
								while (col.next()) {
									t.append("<column").append(attr("flags", col.getString(7))).append('>').append(elem("name", col.getString(1)))
											.append(elem("description", col.getString(2))).append(elem("unit", col.getString(3)))
											.append(elem("ucd", col.getString(4))).append(elem("utype", col.getString(5)))
											.append(elem("dataType", TapDb.votType(col.getString(6))))
											.append(col.getBoolean(8) ? "<flag>indexed</flag>" : "").append(col.getBoolean(9) ? "<flag>primary</flag>" : "")
											.append("</column>");
								}
							}
						}
						t.append("</table>");
					}
				}
				boolean listed = named == null && (!schema.startsWith("user_") || schema.equals("user_" + me));
				if (listed || t.length() > 0) {
					b.append("<schema").append(attr("public", String.valueOf(s.getBoolean(4)))).append(attr("title", s.getString(3))).append('>')
							.append(elem("name", schema)).append(elem("description", s.getString(2))).append(t).append("</schema>");
				}
			}
		}
		for (String n : named == null ? new String[0] : named) {
			if (!found.contains(n)) {
				TapDb.error(resp, 404, "Table not found: " + n);
				return;
			}
		}
		TapDb.send(resp, 200, "text/xml", b.append("</vosi:tableset>").toString());
	}

	private static String attr(String name, String value) {
		return value == null ? "" : " esatapplus:" + name + "=\"" + xml(value) + "\"";
	}

	private static String elem(String name, String value) {
		return value == null ? "" : "<" + name + ">" + xml(value) + "</" + name + ">";
	}

	private void sync(Map<String, String> p, HttpServletResponse resp) throws IOException {
		String query = p.get("QUERY");
		if (query == null || query.isBlank()) {
			TapDb.error(resp, 400, "Missing parameter: QUERY");
			return;
		}
		try {
			// This answers JSON whatever FORMAT asks for and gives QUERY to the database as it
			// stands. A TAP service instead defaults to VOTable output and takes its queries in
			// ADQL.
			TapDb.send(resp, 200, "application/json", TapDb.json(TapDb.query(query), 0, Integer.MAX_VALUE, false));
		} catch (SQLException e) {
			TapDb.error(resp, 400, e.getMessage());
		}
	}

	/** Creates a job, runs it at once and answers 303 See Other with the job's URL. */
	private void create(Map<String, String> p, HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String query = p.get("QUERY");
		if (query == null || query.isBlank()) {
			TapDb.error(resp, 400, "Missing parameter: QUERY");
			return;
		}
		Job job = new Job();
		job.id = NEXT_ID.incrementAndGet() + "A";
		job.name = p.get("jobname");
		job.description = p.get("jobdescription");
		job.type = p.getOrDefault("jobtype", "SEARCH");
		job.query = query;
		// The format is only recorded and echoed in the job description; results are still sent as
		// JSON whatever it says.
		job.format = p.getOrDefault("FORMAT", "json");
		job.created = job.started = Instant.now();
		try {
			job.result = TapDb.query(query);
			job.size = TapDb.json(job.result, 0, Integer.MAX_VALUE, false).getBytes(StandardCharsets.UTF_8).length;
			job.phase = "COMPLETED";
		} catch (SQLException e) {
			job.error = e.getMessage();
			job.phase = "ERROR";
		}
		job.ended = Instant.now();
		JOBS.put(job.id, job);
		resp.setStatus(303);
		resp.setHeader("Location", req.getRequestURL().toString().replaceAll("/+$", "") + "/" + job.id);
	}

	private static String jobXml(Job job, String url) {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><uws:job xmlns:uws=\"http://www.ivoa.net/xml/UWS/v1.0\""
				+ " xmlns:xlink=\"http://www.w3.org/1999/xlink\" xmlns:esatapplus=\"http://esa.int/xml/EsaTapPlus\">");
		Map<String, String> fields = new LinkedHashMap<>();
		fields.put("jobId", job.id);
		fields.put("name", job.name);
		fields.put("ownerId", TapDb.user());
		fields.put("phase", job.phase);
		fields.put("creationTime", TIME.format(job.created));
		fields.put("startTime", TIME.format(job.started));
		fields.put("endTime", TIME.format(job.ended));
		// The execution duration is a fixed 0 and the destruction time a fixed three days after
		// creation; job parameters do not change either.
		fields.put("executionDuration", "0");
		fields.put("destructionTime", TIME.format(job.created.plus(3, ChronoUnit.DAYS)));
		fields.forEach((k, v) -> b.append(v == null ? "" : "<uws:" + k + ">" + xml(v) + "</uws:" + k + ">"));
		b.append("<uws:parameters>");
		Map<String, String> params = new LinkedHashMap<>();
		params.put("query", job.query);
		params.put("format", job.format);
		params.put("jobdescription", job.description);
		params.put("jobtype", job.type);
		params.forEach((k, v) -> b.append(v == null ? "" : "<uws:parameter id=\"" + k + "\">" + xml(v) + "</uws:parameter>"));
		b.append("</uws:parameters>");
		if (job.result != null) {
			b.append("<uws:results><uws:result id=\"result\" xlink:href=\"").append(xml(url)).append("/results/result\" esatapplus:rows=\"")
					.append(job.result.rows.size()).append("\" esatapplus:size=\"").append(job.size).append("\" mime-type=\"application/json\"/></uws:results>");
		}
		if (job.error != null) {
			b.append("<uws:errorSummary type=\"fatal\" hasDetail=\"false\"><uws:message>").append(xml(job.error)).append("</uws:message></uws:errorSummary>");
		}
		return b.append("</uws:job>").toString();
	}
}

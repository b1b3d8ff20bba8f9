// Stand-in for the archive's TAP service (for tests and the example only): Transform, a page of an async job's result as JSON.
package tapstub;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TransformServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		Map<String, String> p = TapDb.params(req);
		TapServlet.Job job = p.get("JOBID") == null ? null : TapServlet.JOBS.get(p.get("JOBID"));
		if (job == null) {
			TapDb.error(resp, 404, "Job not found: " + p.get("JOBID"));
		} else if (job.result == null) {
			TapDb.error(resp, 400, "Job " + job.id + " has no results: " + job.error);
		} else {
			try {
				int offset = Integer.parseInt(p.getOrDefault("RESULTS_OFFSET", "0"));
				int size = Integer.parseInt(p.getOrDefault("PAGESIZE", String.valueOf(Integer.MAX_VALUE)));
				TapDb.send(resp, 200, "application/json", TapDb.json(job.result, offset, size, TapDb.isTrue(p, "ALL_STRINGS")));
			} catch (NumberFormatException e) {
				TapDb.error(resp, 400, "Bad number: " + e.getMessage());
			}
		}
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		doGet(req, resp);
	}
}

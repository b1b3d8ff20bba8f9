package esac.archive.absi.modules.cl.vo.gwt.uws.client.utils;

import com.google.gwt.i18n.client.NumberFormat;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.Job;

import java.util.Date;

public class UwsUtils {

	/**
	 * UWS phases; a job status code is the index of its phase here.
	 */
	private static final String[] PHASES = { "PENDING", "QUEUED", "EXECUTING", "COMPLETED", "ERROR", "ABORTED",
			"UNKNOWN", "HELD", "SUSPENDED", "ARCHIVED" };

	private static final int UNKNOWN_INDEX = 6;
	private static final String LABEL_STYLE = "color: #336699; font-weight: bold";

	/**
	 * Case-insensitive; null or an unknown phase gives the index of UNKNOWN.
	 */
	public static int getJobStatusCode(String phase) {
		if (phase != null) {
			for (int i = 0; i < PHASES.length; i++) {
				if (PHASES[i].equalsIgnoreCase(phase)) {
					return i;
				}
			}
		}
		return UNKNOWN_INDEX;
	}

	/**
	 * The job id, followed by " (name)" when the job has a non-empty name.
	 */
	public static String getJobIdToShow(Job job) {
		String name = job.getName();
		if (name == null || name.isEmpty()) {
			return job.getId();
		}
		return job.getId() + " (" + name + ")";
	}

	/**
	 * "Rows: N", or "" when the number of rows is unknown.
	 */
	public static String getJobRowsToShow(boolean includeStyle, Job job) {
		long rows = job.getResultRows();
		if (rows < 0) {
			return "";
		}
		return label(includeStyle, "Rows:") + " " + rows;
	}

	/**
	 * "Size: " and the size in B, KB, MB or GB, or "" when the size is unknown.
	 */
	public static String getJobSizeToShow(boolean includeStyle, Job job) {
		long size = job.getResultSize();
		if (size < 0) {
			return "";
		}
		return label(includeStyle, "Size:") + " " + readableSize(size);
	}

	/**
	 * "Execution time: S s" from start to end, or "" when either time is unknown.
	 */
	public static String getJobTimeToShow(boolean includeStyle, Job job) {
		Date start = job.getStartTime();
		Date end = job.getEndTime();
		if (start == null || end == null) {
			return "";
		}
		double seconds = (end.getTime() - start.getTime()) / 1000.0;
		return label(includeStyle, "Execution time:") + " " + NumberFormat.getFormat("0.###").format(seconds) + " s";
	}

	private static String readableSize(long size) {
		if (size < 1024) {
			return size + " B";
		}
		String[] units = { "KB", "MB", "GB" };
		double value = size / 1024.0;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return NumberFormat.getFormat("0.#").format(value) + " " + units[unit];
	}

	private static String label(boolean includeStyle, String text) {
		if (includeStyle) {
			return "<span style=\"" + LABEL_STYLE + "\">" + text + "</span>";
		}
		return text;
	}

}

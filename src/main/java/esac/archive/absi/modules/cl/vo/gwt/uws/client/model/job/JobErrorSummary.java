/*
 * Holds a job's error message, which is set once at construction.
 */
package esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job;

public class JobErrorSummary {

	private String message;

	public JobErrorSummary(String message) {
		this.message = message;
	}

	public String getErrorSummaryMessage() {
		return message;
	}

}

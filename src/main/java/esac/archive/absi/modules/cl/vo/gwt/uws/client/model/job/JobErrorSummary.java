package esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job;

public class JobErrorSummary {

	private String type;
	private String message;

	public JobErrorSummary(String type, String message) {
		this.type = type;
		this.message = message;
	}

	public String getType() {
		return type;
	}

	public String getErrorSummaryMessage() {
		return message;
	}

}

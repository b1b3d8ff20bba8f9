/*
 * Holds one job parameter as an id and its text value, both fixed at construction.
 */
package esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job;

public class JobParameter {

	private String id;
	private String value;

	public JobParameter(String id, String value) {
		this.id = id;
		this.value = value;
	}

	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

}

/*
 * Generic holder for a result's rows; the list stays null until setData is called.
 */
package esac.archive.absi.modules.cl.vo.gwt.utils.client.results;

import java.util.List;

/**
 * Rows of a result.
 */
public class ResultData<T> {

	private List<T> data;

	public ResultData() {}

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}
}

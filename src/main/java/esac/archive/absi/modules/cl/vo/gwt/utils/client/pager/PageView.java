package esac.archive.absi.modules.cl.vo.gwt.utils.client.pager;

import java.util.List;

/**
 * View that shows a page of results.
 */
public interface PageView<T> {

	/**
	 * @param start absolute index of the first row of data
	 * @param data the rows
	 * @param numTotalResults total number of rows
	 */
	void setData(int start, List<T> data, int numTotalResults);
}

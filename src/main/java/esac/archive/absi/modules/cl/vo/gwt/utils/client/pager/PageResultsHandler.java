package esac.archive.absi.modules.cl.vo.gwt.utils.client.pager;

import com.google.gwt.http.client.RequestException;

/**
 * Fetches the pages of results shown by a paged view.
 */
public interface PageResultsHandler {

	void nextPage() throws RequestException;

	void prevPage() throws RequestException;

	boolean fetchData(int start, int size, String order, String jobsFilter, boolean filterBySession)
			throws RequestException;
}

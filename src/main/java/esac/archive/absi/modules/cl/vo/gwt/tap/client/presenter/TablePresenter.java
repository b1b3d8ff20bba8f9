/*
 * Forwards table data requests to a PageResultsHandler, either asking for the next page or for a
 * specific window of rows with an ordering and a job filter. Both paths catch RequestException,
 * log it and return normally, so a failed request is never thrown past this class.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.presenter;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.user.client.ui.Widget;

import esac.archive.absi.modules.cl.vo.gwt.utils.client.pager.PageResultsHandler;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.pager.PageView;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableViewColumnsDescription;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableViewSortHandler;

public class TablePresenter {
	
	private HandlerManager eventBus;
	private View view;
	private PageResultsHandler resultsHandler;
	
	/**
	 * A table widget implements this on top of PageView so it can be redrawn for a row window,
	 * given column metadata and a sort handler, or told that there is no data.
	 */
	public interface View<T> extends PageView<T> {
		void requestRedrawEvent(final int start, final int size);
		Widget asWidget();
		void setMetadata(TableViewColumnsDescription metadata);
		void setTableViewSortHandler(TableViewSortHandler sortHandler);
		void setNoData();
	}

	public TablePresenter(final HandlerManager eventBus, final View view, final PageResultsHandler resultsHandler) {
		this.eventBus = eventBus;
		this.view = view;
		this.resultsHandler = resultsHandler;
		bind();
	}

	/**
	 * Bind table view operations.
	 */
	private void bind() {
	}
	
	public void fetchData() {
		getRecords();
	}
	
	/**
	 * Returns the handler's own answer, or false when the request raised a RequestException.
	 */
	public boolean fetchData(int start, int size, String order, String jobsFilter, boolean filterBySession) {
		return getRecords(start, size, order, jobsFilter, filterBySession);
	}
	
	private final void getRecords() {
		try {
			resultsHandler.nextPage();
		} catch (RequestException e) {
			// The exception is logged and swallowed here, so fetchData() returns normally even
			// when no page was requested.
			Log.error(e.getMessage());
			Log.error("Error fetching data from server");
		}
	}
	
	private final boolean getRecords(final int start, final int size,
			final String order, String jobsFilter, boolean filterBySession) {
		try {
			return resultsHandler.fetchData(start, size, order, jobsFilter, filterBySession);
		} catch (RequestException e) {
			Log.error(e.getMessage());
			Log.error("Error fetching data from server");
		}
		
		// Reached only after a RequestException, so callers cannot tell a failed request from a
		// handler that returned false.
		return false;
	}
}

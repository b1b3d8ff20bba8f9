package esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.view.client.AsyncDataProvider;
import com.google.gwt.view.client.HasData;
import com.google.gwt.view.client.Range;

/**
 * Holds a block of rows and gives each display the rows of its visible range, so paging within
 * the block needs no new request.
 */
public class TableDataProvider<T> extends AsyncDataProvider<T> {

	private int start;
	private List<T> rows = new ArrayList<T>();

	public TableDataProvider() {}

	/**
	 * Keeps the rows (row k is absolute row start + k; null means no rows) and pushes them to the
	 * displays.
	 */
	public void setData(int start, List<T> rows) {
		this.start = start;
		this.rows = rows == null ? new ArrayList<T>() : rows;
		for (HasData<T> display : getDataDisplays()) {
			onRangeChanged(display);
		}
	}

	/**
	 * Pushes the held rows within the visible range; an empty list when none of them is visible.
	 */
	@Override
	protected void onRangeChanged(HasData<T> display) {
		Range range = display.getVisibleRange();
		int rangeStart = range.getStart();
		int from = Math.max(rangeStart, start);
		int to = Math.min(rangeStart + range.getLength(), start + rows.size());
		if (from >= to) {
			updateRowData(display, rangeStart, new ArrayList<T>());
		} else {
			updateRowData(display, from, rows.subList(from - start, to - start));
		}
	}
}

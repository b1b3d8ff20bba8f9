/*
 * Builds a paged GWT table view: a CellTable in a scroll panel, with a status label above and the
 * pager plus an optional extra-options widget below, all in a dock layout. The table is also
 * registered as a display of the data provider. Columns arrive later through setMetadata, which
 * builds the headers, sets which columns can sort and applies the initial sort. A sort listener
 * records the clicked column's name, direction and sort id and passes them to an optional sort
 * handler. Pages of rows come in through setData, which feeds the provider, sets the total row
 * count and updates the status label.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.view;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.ColumnSortEvent;
import com.google.gwt.user.cellview.client.ColumnSortList;
import com.google.gwt.user.cellview.client.SimplePager;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.Range;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.presenter.TablePresenter;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.pager.EsdcSimplePager;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableDataProvider;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableViewColumnsDescription;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableViewExtraOptions;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableViewSortHandler;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.factory.TableColumnFactory;

import java.util.List;

/**
 * Component containing an asynchronous CellTable to display a given metadata
 * and data
 */
public class TableView<T> extends Composite implements TablePresenter.View<T> {
	
	// Main table
	CellTable<T> table;
	// Pager
	EsdcSimplePager pager;
	// Extra options
	TableViewExtraOptions extraOptions;
	/**
	 * Scroll container that wraps the table; it is exposed through getScrollPanel.
	 */
	ScrollPanel tablePanel;
	/**
	 * Shows "Loading..." until the first setData call, then either empty text or "No results
	 * found".
	 */
	Label msgLabel;
	

	// Table view columns descriptions
	TableViewColumnsDescription columnsDescriptions;
	// Data provider 
	TableDataProvider dataProvider;

	/**
	 * These three sort fields are first set from the initial sorted column in setMetadata and are
	 * then overwritten on each header click; until one of those happens they keep their defaults
	 * of false and null.
	 */
	boolean sortAscending;
	
	// Sorted column name
	String sortColumnName;
	
	// Sorted column ID
	String sortColumnId;
	
	/**
	 * May be null, in which case a sort change only updates the fields above.
	 */
	TableViewSortHandler sortHandler;
	
	/**
	 * Constructor
	 * 
	 * @param baseId
	 *            Id of the element
	 * @param extraOptions
	 *            Extra options for the view
	 * @param dataProvider
	 *            Object containing the data to show
	 * @param pageSize
	 *            Initial number of rows shown by table
	 */
	public TableView(String baseId, TableViewExtraOptions extraOptions,
			TableDataProvider dataProvider, int pageSize) {
		// Passes a null sort handler; a handler can be supplied later through
		// setTableViewSortHandler.
		this(baseId, extraOptions, dataProvider, null, pageSize);
	}

	/**
	 * Constructor
	 * 
	 * @param baseId
	 *            Id of the element
	 * @param extraOptions
	 *            Extra options for the view
	 * @param dataProvider
	 *            Object containing the data to show
	 * @param sortHandler
	 *            Handler notified when the sorting changes
	 * @param pageSize
	 *            Initial number of rows shown by table
	 */
	public TableView(String baseId, TableViewExtraOptions extraOptions,
			TableDataProvider dataProvider, TableViewSortHandler sortHandler, int pageSize) {

		this.extraOptions = extraOptions;
		this.dataProvider = dataProvider;
		this.sortHandler = sortHandler;
		
		// The fields must be assigned before initView, because it reads extraOptions and
		// dataProvider.
		initView(baseId, pageSize);
	}
	
	@Override
	public void setTableViewSortHandler(TableViewSortHandler sortHandler){
		this.sortHandler = sortHandler;
	}

	private void initView(String baseId, int pageSize) {
		Log.debug("Creating table view...");
		// Create table
		table = new CellTable<T>();
		table.getElement().setId(baseId + "TableView-CellTable-table");
		table.addStyleName("esdc-gwt-vo-nowrap");
		table.setWidth("100%");

		SimplePager.Resources pagerResources = GWT.create(SimplePager.Resources.class);
		pager = new EsdcSimplePager(SimplePager.TextLocation.CENTER, pagerResources, false,
				0, true);
		pager.getElement().setId(baseId + "TableView-EsdcSimplePager-pager");
		// Binding the pager to the table lets page size and page moves drive the table's visible
		// range.
		pager.setDisplay(table);
		pager.setPageSize(pageSize);

		DockLayoutPanel panel = new DockLayoutPanel(Style.Unit.PX);

		tablePanel = new ScrollPanel();
		tablePanel.add(table);

		// SOUTH
		DockLayoutPanel southPanel = new DockLayoutPanel(Style.Unit.PX);
		// Set pager as West component of the section
		southPanel.addWest(pager, 250);
		// Set extra options as Center component of the section
		if (extraOptions != null)
			southPanel.add(extraOptions.getExtraOptionsWidget());

		// The south and north widgets are added before panel.add, because a DockLayoutPanel
		// accepts no more widgets once its center is set.
		panel.addSouth(southPanel, 50);

		// Message label shown above the table
		msgLabel = new Label("Loading...");
		msgLabel.getElement().setId(baseId + "TableView-Label-msgLabel");
		panel.addNorth(msgLabel, 30);

		panel.add(tablePanel);

		// Attaches the table as a display of the provider, so the provider's data reaches the
		// table.
		dataProvider.addDataDisplay(table);

		initWidget(panel);
	}

	/**
	 * Returns the container scrollpanel
	 * 
	 * @return the container scrollpanel
	 */
	public ScrollPanel getScrollPanel() {
		return tablePanel;
	}

	/**
	 * Redraws the table
	 */
	public void redrawTable() {
		table.redraw();
	}

	@Override
	public void requestRedrawEvent(int start, int size) {
		// Clears the shown rows and forces a range-change event even when the range is unchanged.
		// For example, start 20 with size 10 asks for rows 20 to 29.
		table.setVisibleRangeAndClearData(new Range(start, size), true);
	}

	@Override
	public Widget asWidget() {
		return this;
	}

	public void redraw() {
		table.redraw();
	}

	@Override
	public void setMetadata(TableViewColumnsDescription columnsDescriptions) {
		this.columnsDescriptions = columnsDescriptions;
		// A null description is stored, which leaves findSortColumnId without a source, but the
		// existing columns are kept.
		if (columnsDescriptions == null)
			return;
		Column sortedColumn = null;
		String initialSortedColumn = columnsDescriptions
				.getInitialSortedColumnName();
		int numColumns = columnsDescriptions.getNumColumns();
		boolean sortingAllowed = columnsDescriptions.isSortingAllowed();

		// Columns are added in index order, so getHeader(i) and findSortColumnId rely on table
		// column i matching description i when the table starts empty.
		for (int i = 0; i < numColumns; i++) {
			String columnName = columnsDescriptions.getColumnName(i);
			String columnSubt = columnsDescriptions.getColumnSubtitle(i);
			@SuppressWarnings("unused")
			String columnUcd = columnsDescriptions.getColumnUcd(i);

			SafeHtmlBuilder builder = new SafeHtmlBuilder();
			builder.appendEscaped(columnName);
			// The subtitle is added only when it is not blank; for example, " " is skipped. Both
			// the name and the subtitle are HTML-escaped.
			if (columnSubt != null && !columnSubt.trim().isEmpty()) {
				builder.appendHtmlConstant(
						"<p style=\"font-size: 85%; color: grey;\">")
						.appendEscaped(columnSubt).appendHtmlConstant("</p>");
			}

			TableColumnFactory columnFactory = columnsDescriptions
					.getColumnFactory(i);
			Column column = columnFactory.getColumn();

			// If several columns share the initial name, the last match sets the sort state.
			if (initialSortedColumn != null
					&& initialSortedColumn.equals(columnName)) {
				sortedColumn = column;
				sortAscending = columnsDescriptions.getInitialSortingAsc(i);
				sortColumnName = columnName;
				sortColumnId = columnsDescriptions.getSortId(i);
			}

			// A column is sortable only when sorting is allowed for the whole table and also for
			// that column.
			if (sortingAllowed && columnsDescriptions.getAllowSorting(i)) {
				column.setSortable(true);
				column.setDefaultSortAscending(columnsDescriptions
						.getInitialSortingAsc(i));
			} else {
				column.setSortable(false);
			}
			// The data-store name carries the column name, so the sort listener can map a clicked
			// Column back to its name.
			column.setDataStoreName(columnName);
			table.addColumn(column, builder.toSafeHtml());
			String columnSize = columnsDescriptions.getColumnSize(i);
			if (columnSize != null) {
				table.setColumnWidth(column, columnSize);
			}
			
			// With table sorting on, the header style follows each column's own flag; with it off,
			// every header gets the sorted style.
			if(sortingAllowed){
				if (columnsDescriptions.getAllowSorting(i)) {
					table.getHeader(i).setHeaderStyleNames("esdc-gwt-vo-table-th-sorted");
				} else {
					table.getHeader(i).setHeaderStyleNames("esdc-gwt-vo-table-th-unsorted");
				}
			}else{
				table.getHeader(i).setHeaderStyleNames("esdc-gwt-vo-table-th-sorted");
			}
		}

		if (sortingAllowed) {
			table.addColumnSortHandler(new ColumnSortEvent.Handler() {

				@Override
				public void onColumnSort(ColumnSortEvent e) {
					// The state is recorded before the handler call, so the getters already return
					// the new sort when the handler runs.
					sortAscending = e.isSortAscending();
					sortColumnName = e.getColumn().getDataStoreName();
					sortColumnId = findSortColumnId(sortColumnName);
					
					ColumnSortList.ColumnSortInfo csiNew = new ColumnSortList.ColumnSortInfo(e.getColumn(),
							sortAscending);
					// Pushing the clicked column moves it to the front of the sort list, which
					// updates the header's sort indicator.
					table.getColumnSortList().push(csiNew);
					if(sortHandler != null)
						sortHandler.tableViewSortChanged(sortColumnName, sortAscending, sortColumnId);
				}
			});
			// Marks the initial sorted column, found in the loop above, as the current sort.
			table.getColumnSortList().push(sortedColumn);
		}

	}
	
	/**
	 * Scans the table columns for the first one whose data-store name equals the given name and
	 * returns that index's sort id, or null when no column matches.
	 */
	private String findSortColumnId(String columnName) {
		int size = table.getColumnCount();
		for (int i=0; i<size; i++) {
			Column c = table.getColumn(i);
			if (columnName.equals(c.getDataStoreName()))
				return columnsDescriptions.getSortId(i);
		}
		return null;
	}

	@Override
	public void setData(int start, List<T> data, int numTotalResults) {
		// The row count is set after the data so the pager shows the total, for example "1-10 of
		// 250"; a total of zero swaps the label text to the no-results message.
		dataProvider.setData(start, data);
		table.setRowCount(numTotalResults);
		if (numTotalResults == 0)
			setNoData();
		else
			msgLabel.setText("");
	}

	/**
	 * These getters report the last sort state recorded by setMetadata or by a header click.
	 */
	public String getSortColumnName() {
		return sortColumnName;
	}
	
	public boolean getSortIsAscending() {
		return sortAscending;
	}	
	
	public String getSortColumnId() {
		return sortColumnId;
	}	
	

	/** {@inheritDoc} */
	@Override
	public void setNoData() {
		msgLabel.setText("No results found");
	}
}

package esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables;

import com.google.gwt.cell.client.SafeHtmlCell;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.safehtml.shared.UriUtils;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.TextColumn;

import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.factory.TableColumnFactory;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.factory.TableRowColumnDelegateHandler;

/**
 * Columns of a table view. No sorting is allowed, and there is no initial sort and no column size.
 */
public class TableViewColumnsDescription {

	private String[] columnNames;
	private String[] columnSubtitles;
	private String[] columnUcds;
	private String[] columnLinkNames;
	private TableRowColumnDelegateHandler[] delegates;

	/**
	 * Any array entry may be null; the delegates array itself may be null.
	 */
	public TableViewColumnsDescription(String[] columnNames, String[] columnSubtitles,
			String[] columnUcds, String[] columnLinkNames, TableRowColumnDelegateHandler[] delegates) {
		this.columnNames = columnNames;
		this.columnSubtitles = columnSubtitles;
		this.columnUcds = columnUcds;
		this.columnLinkNames = columnLinkNames;
		this.delegates = delegates;
	}

	public int getNumColumns() {
		return columnNames.length;
	}

	public String getColumnName(int i) {
		return columnNames[i];
	}

	public String getColumnSubtitle(int i) {
		return columnSubtitles[i];
	}

	public String getColumnUcd(int i) {
		return columnUcds[i];
	}

	public String getInitialSortedColumnName() {
		return null;
	}

	public boolean isSortingAllowed() {
		return false;
	}

	public boolean getAllowSorting(int i) {
		return false;
	}

	public boolean getInitialSortingAsc(int i) {
		return true;
	}

	public String getSortId(int i) {
		return columnNames[i];
	}

	public String getColumnSize(int i) {
		return null;
	}

	/**
	 * Returns a factory of the column that shows cell i of a TableRow: the delegate's column when a
	 * delegate is given for i; else, when the column has a link name, a link to the cell value (an
	 * empty cell for null) labelled with the link name; else the value as text ("" for null).
	 */
	public TableColumnFactory getColumnFactory(final int i) {
		return new TableColumnFactory() {
			@Override
			public Column<TableRow, ?> getColumn() {
				if (delegates != null && delegates[i] != null) {
					return delegates[i].getColumn(i);
				}
				final String linkName = columnLinkNames[i];
				if (linkName != null) {
					return new Column<TableRow, SafeHtml>(new SafeHtmlCell()) {
						@Override
						public SafeHtml getValue(TableRow row) {
							Object value = row.getValue(i);
							if (value == null) {
								return SafeHtmlUtils.EMPTY_SAFE_HTML;
							}
							String href = UriUtils.sanitizeUri(String.valueOf(value));
							return SafeHtmlUtils.fromTrustedString("<a href=\"" + SafeHtmlUtils.htmlEscape(href)
									+ "\" target=\"_blank\">" + SafeHtmlUtils.htmlEscape(linkName) + "</a>");
						}
					};
				}
				return new TextColumn<TableRow>() {
					@Override
					public String getValue(TableRow row) {
						Object value = row.getValue(i);
						return value == null ? "" : String.valueOf(value);
					}
				};
			}
		};
	}
}

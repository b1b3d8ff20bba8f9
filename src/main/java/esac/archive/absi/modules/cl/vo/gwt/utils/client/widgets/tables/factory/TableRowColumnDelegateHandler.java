package esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.factory;

import com.google.gwt.user.cellview.client.Column;

import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableRow;

/**
 * Supplied by a caller to draw one column of a results table.
 */
public interface TableRowColumnDelegateHandler {

	/**
	 * @return the column that shows cell columnIndex of each TableRow
	 */
	Column<TableRow, ?> getColumn(int columnIndex);
}

package esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.factory;

import com.google.gwt.user.cellview.client.Column;

import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableRow;

/**
 * Creates the column of a results table.
 */
public interface TableColumnFactory {

	Column<TableRow, ?> getColumn();
}

package esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables;

/**
 * Notified when the user changes the sorting of a table view.
 */
public interface TableViewSortHandler {

	void tableViewSortChanged(String columnName, boolean ascending, String sortId);
}

package esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables;

import java.util.List;

/**
 * One row of a results table: one value per column.
 */
public class TableRow {

	private List<Object> values;

	public TableRow(List<Object> values) {
		this.values = values;
	}

	public Object getValue(int index) {
		return values.get(index);
	}
}

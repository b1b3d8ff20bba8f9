package esac.archive.absi.modules.cl.vo.gwt.utils.client.query;

import java.util.ArrayList;
import java.util.List;

/**
 * Query on one table: the columns to select and the maximum number of rows.
 */
public class MetadataQuery {

	private String table;
	private int topLimit;
	private List<String> selectAttributes = new ArrayList<String>();

	public MetadataQuery(String table) {
		this.table = table;
	}

	public String getTable() {
		return table;
	}

	public int getTopLimit() {
		return topLimit;
	}

	public void setTopLimit(int topLimit) {
		this.topLimit = topLimit;
	}

	/**
	 * @return the columns to select; an empty list means all columns
	 */
	public List<String> getSelectAttributes() {
		return selectAttributes;
	}

	/**
	 * @param selectAttributes the columns to select; an empty list means all columns
	 */
	public void setSelectAttributes(List<String> selectAttributes) {
		this.selectAttributes = selectAttributes;
	}
}

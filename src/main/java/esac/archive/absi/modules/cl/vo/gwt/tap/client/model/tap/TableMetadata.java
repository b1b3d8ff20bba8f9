/*
 * Gives read access by index to TAP column descriptions. Each column getter passes the raw value
 * through getSuitableValue, and getColumnLinkName combines two of those getters to choose a link
 * label.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap;

import java.util.List;

public class TableMetadata {
	private List<TapColumn> columns;

	public TableMetadata(List<TapColumn> columns) {
		this.columns = columns;
	}

	/**
	 * Null and the text "null" in any case, with surrounding spaces, count as absent. Any other
	 * value is returned untrimmed.
	 */
	private String getSuitableValue(String value) {

		if ((value == null) || value.trim().equalsIgnoreCase("null"))
			return null;

		return value;
	}


	public String getColumnName(int index) {
		String value = columns.get(index).getName();
		return getSuitableValue(value);
	}

	public String getColumnUcd(int index) {
		String value = columns.get(index).getUcd();
		return getSuitableValue(value);
	}

	public String getColumnUnits(int index) {
		String value = columns.get(index).getUnit();
		return getSuitableValue(value);
	}

	public String getColumnDataType(int index) {
		String value = columns.get(index).getDataType();
		return getSuitableValue(value);
	}

	/**
	 * Only the UCD meta.ref.url gets a label: "Datalink" for a column named access_url in any
	 * case, "Open link" for any other column.
	 */
	public String getColumnLinkName(int index) {
		String ucd = getColumnUcd(index);
		String columnName = getColumnName(index);

		if (ucd == null)
		{
			return null;
		}

		if("meta.ref.url".equals(ucd))
		{
			if ("access_url".equalsIgnoreCase(columnName)) {
				return "Datalink";
			}

			return "Open link";
		}

		return null;
	}

	public int getColumnCount() {
		return columns.size();
	}

	public TapColumn getColumn(int index) {
		return columns.get(index);
	}

}

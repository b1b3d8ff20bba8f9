/*
 * Adds TAP column metadata to the inherited result data; the metadata stays null until setMetadata
 * is called.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap;

import esac.archive.absi.modules.cl.vo.gwt.utils.client.results.ResultData;

public class TapResultData<T> extends ResultData<T> {

	private TableMetadata tableMetadata;

	public TapResultData() {}


	public TableMetadata getMetadata() {
		return tableMetadata;
	}

	public void setMetadata (TableMetadata tableMetadata) {
		this.tableMetadata = tableMetadata;
	}

}

/*
 * Default results parser: both parsing methods hand the JSON straight to DefaultTapColumn's static
 * helpers, and initialize keeps no state, so the factory can call it on each lookup.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.json;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableMetadata;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableRow;

import java.util.List;

public class DefaultTapMetadataHandler implements TapJobResultsParser {

	@Override
	public TableMetadata getJobMetadata(String json) {
		return DefaultTapColumn.getJobMetadata(json);
	}

	@Override
	public void initialize() {

	}

	@Override
	public List<TableRow> getJobData(String json, TableMetadata metadata) {
		return DefaultTapColumn.getJobData(json, metadata);
	} 

}

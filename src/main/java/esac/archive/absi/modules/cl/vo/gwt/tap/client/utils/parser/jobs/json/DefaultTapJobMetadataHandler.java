package esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.parser.jobs.json;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableMetadata;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableRow;

import java.util.List;

/**
 * Default implementation. Parses the result by means
 * of JavaScriptObjects (JavaScriptObject + JsArray)
 * NOTE: Only works in client side
 *
 */
public class DefaultTapJobMetadataHandler implements TapJobResultsParser {

	@Override
	public TableMetadata getJobMetadata(String json) {
		return DefaultTapColumn.getJobMetadata(json);
	}
	
	@Override
	public void initialize(){
		// nothing to do here
	}

	@Override
	public List<TableRow> getJobData(String json, TableMetadata metadata) {
		return DefaultTapColumn.getJobData(json, metadata);
	}

}

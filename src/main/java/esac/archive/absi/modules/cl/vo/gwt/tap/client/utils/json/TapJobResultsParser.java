/*
 * Contract for parsing TAP job results JSON; getJobData expects the metadata returned by
 * getJobMetadata for the same result, so it can convert cells by column.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.json;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableMetadata;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableRow;

import java.util.List;

public interface TapJobResultsParser {

	public void initialize();
	
	public TableMetadata getJobMetadata(String json);
	
	public List<TableRow> getJobData(String json, TableMetadata metadata);
	
}

package esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.parser.jobs.json;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableMetadata;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableRow;

import java.util.List;

/**
 * This interface represents a parser to convert the UWS Tap 
 * Job results (JSON) to model
 *
 */
public interface TapJobResultsParser {
	public void initialize();
	public TableMetadata getJobMetadata(String json);
	public List<TableRow> getJobData(String json, TableMetadata metadata);
}

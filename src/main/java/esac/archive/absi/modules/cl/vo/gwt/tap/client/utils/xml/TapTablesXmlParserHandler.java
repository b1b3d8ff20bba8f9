/*
 * Contract for turning TAP tables XML into schemas grouped by a string key, with initialize called
 * before each use by TapTablesXmlParserHandlerFactory.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.xml;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbSchema;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbTableExtraTreeItemHandler;

import java.util.List;
import java.util.Map;

public interface TapTablesXmlParserHandler {

	public void initialize();
	
	public Map<String, List<DbSchema>> getTableSchemas(String xml, boolean addUserSchema, boolean addMySharedItems, DbTableExtraTreeItemHandler extraTreeInfoForTables);
	
}

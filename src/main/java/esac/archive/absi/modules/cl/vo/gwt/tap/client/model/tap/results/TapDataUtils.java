/*
 * Parses a TAP tables XML document into lists of schemas keyed by string, then numbers every table
 * and column in the result. The shorter getTableSchemas passes false for both the user-schema and
 * shared-items flags. Both forms run generateIds on the parsed map before returning it.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.results;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbColumn;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbSchema;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbTable;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbTableExtraTreeItemHandler;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.parser.metadata.TapExternalLinkInfo;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.parser.metadata.TapTablesParserHandlerFactory;

import java.util.List;
import java.util.Map;

public class TapDataUtils {

    public static Map<String, List<DbSchema>> getTableSchemas(final String xml, final DbTableExtraTreeItemHandler extraTreeInfoForTables, final TapExternalLinkInfo tapExternalInfo) {
        return getTableSchemas(xml, false, false, extraTreeInfoForTables, tapExternalInfo);
    }
    public static Map<String, List<DbSchema>> getTableSchemas(final String xml, boolean addUserSchema, boolean addAccessibleSharedItems, final DbTableExtraTreeItemHandler extraTreeInfoForTables, final TapExternalLinkInfo tapExternalInfo) {
        final Map<String, List<DbSchema>> tableSchemas = TapTablesParserHandlerFactory.getHandler("xml").getTableSchemas(xml, addUserSchema, addAccessibleSharedItems, extraTreeInfoForTables, tapExternalInfo);
        generateIds(tableSchemas);
        return tableSchemas;
    }

    /**
     * One running counter serves tables and columns, and each table takes the next value before
     * its own columns. For example, a table with two columns followed by a table with one column
     * gets table 0, columns 1 and 2, then table 3 and column 4. Ids are unique within one call,
     * and their order follows the map's value iteration.
     */
    public static void generateIds(final Map<String, List<DbSchema>> tableSchemas) {
        int id = 0;
        for (List<DbSchema> schemas: tableSchemas.values()) {
            for (DbSchema sch: schemas) {
                for (DbTable tbl: sch.getTables()) {
                    tbl.setId(id++);
                    for (DbColumn col: tbl.getColumns()) {
                        col.setId(id++);
                    }
                }
            }
        }
    }
}

/*
 * Contract for turning a table-set document into schemas grouped under named keys. The factory
 * calls initialize each time it hands out a handler, so initialize runs before getTableSchemas on
 * every use.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.parser.metadata;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbSchema;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbTableExtraTreeItemHandler;

import java.util.List;
import java.util.Map;

public interface TapTablesParserHandler {

  void initialize();

  /**
   * Returns schemas keyed by group name, with one list per key.
   */
  Map<String, List<DbSchema>> getTableSchemas(String xml,
    boolean addUserSchema, boolean addAccessibleSharedItems,
    DbTableExtraTreeItemHandler extraTreeInfoForTables,
    TapExternalLinkInfo tapExternalInfo);

}

package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema;

import esac.archive.absi.modules.cl.vo.gwt.utils.client.search.TreeInfo;

import java.util.List;

/**
 * A TAP table. Tables sort by qualified name.
 */
public interface DbTable extends Comparable<DbTable> {

	void setId(int id);

	/**
	 * The name without the schema prefix.
	 */
	String getName();

	String getSchemaName();

	/**
	 * "schema.name", or the name alone when the schema name is blank.
	 */
	String getQualifiedName();

	List<DbColumn> getColumns();

	void setColumns(List<DbColumn> columns);

	/**
	 * The tree branch the table is shown under; null for the main one.
	 */
	String getHierarchy();

	List<TreeInfo> getTreeItemDetailsDescription();
}

package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema;

import java.util.Set;

/**
 * A TAP schema and its tables.
 */
public interface DbSchema extends Comparable<DbSchema> {

	String getName();

	String getTitle();

	void setTitle(String title);

	boolean isPublic();

	/**
	 * The tree branch the schema is shown under; null for the main one.
	 */
	String getHierarchy();

	Set<DbTable> getTables();
}

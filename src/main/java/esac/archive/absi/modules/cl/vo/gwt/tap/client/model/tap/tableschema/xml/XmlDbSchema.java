package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.xml;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbSchema;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbTable;

import java.util.Set;
import java.util.TreeSet;

/**
 * Schema description read from the XML table schema. Its tables are kept sorted by qualified name,
 * and schemas sort by name.
 */
public class XmlDbSchema implements DbSchema {

	private String name;
	private String description;
	private String title;
	private boolean isPublic = false;
	private Set<DbTable> tables = new TreeSet<DbTable>();

	public XmlDbSchema(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public Set<DbTable> getTables() {
		return tables;
	}

	public void addTable(DbTable table) {
		tables.add(table);
	}

	/**
	 * The server tells the hierarchy on each table, so the schema's is the first one its tables
	 * carry; null when none does.
	 */
	public String getHierarchy() {
		for (DbTable table : tables) {
			String hierarchy = table.getHierarchy();
			if (hierarchy != null && !hierarchy.isEmpty()) {
				return hierarchy;
			}
		}
		return null;
	}

	public int compareTo(DbSchema o) {
		return name.compareTo(o.getName());
	}
}

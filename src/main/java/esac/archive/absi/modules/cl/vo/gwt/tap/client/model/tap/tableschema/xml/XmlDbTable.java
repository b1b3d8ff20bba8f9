package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.xml;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.DbTableClickHandler;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbColumn;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbSchema;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbTable;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbTableExtraTreeItemHandler;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.Utils;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.search.TreeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Table description read from the XML table schema. Its name is stored without the schema prefix,
 * and the qualified name is rebuilt from the schema.
 */
public class XmlDbTable implements DbTable {

	private int id;
	private DbSchema schema;
	private String name;
	private List<DbColumn> columns;
	private String desc;
	private String size;
	private int flags;

	private DbTableExtraTreeItemHandler extraTreeInfo;
	
	private String hierarchy;
	
	/**
	 * Constructor.
	 * 
	 */
	public XmlDbTable(final DbTableExtraTreeItemHandler extraTreeInfo) {
		this.id = -1;
		this.schema = null;
		this.name = "";
		this.columns = new ArrayList<DbColumn>();
		this.desc = "";
		this.size = "";
		this.flags = 0;

		this.extraTreeInfo = extraTreeInfo;
	}

	/**
	 * Constructor.
	 * 
	 * @param id
	 *            table id
	 * @param schema
	 *            table schema
	 * @param name
	 *            table name
	 * @param desc
	 *            table description
	 */
	public XmlDbTable(int id, final DbSchema schema, String name, String desc) {
		this.id = id;
		this.schema = schema;
		this.name = XmlDbTable.getProperAdqlTableName(name);
		this.columns = new ArrayList<DbColumn>();
		this.desc = desc;
		this.flags = 0;

		this.extraTreeInfo = null;
	}

	/**
	 * Constructor.
	 * 
	 * @param id
	 *            table id
	 * @param schema
	 *            table schema
	 * @param name
	 *            table name
	 * @param desc
	 *            table description
	 * @param size
	 *            table size (rows), maybe empty string
	 */
	public XmlDbTable(int id, final DbSchema schema, String name, String desc, String size) {
		this.id = id;
		this.schema = schema;
		this.name = XmlDbTable.getProperAdqlTableName(name);
		this.columns = new ArrayList<DbColumn>();
		this.desc = desc;
		this.size = size;
		this.flags = 0;

		this.extraTreeInfo = null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema#
	 * getId()
	 */
	public int getId() {
		return id;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema#
	 * setId(int)
	 */

	public void setId(int id) {
		this.id = id;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema#
	 * getSchemaName()
	 */
	public String getSchemaName() {
		// A table without a schema reports an empty schema name.
		if (this.schema == null) {
			return "";
		}
		return this.schema.getName();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema#
	 * getSchema()
	 */
	public DbSchema getSchema() {
		return schema;
	}

	/**
	 * Set the table schema.
	 * 
	 * @param schema
	 *            table schema
	 */
	public void setSchema(final DbSchema schema) {
		this.schema = schema;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema#
	 * getName()
	 */
	public String getName() {
		return name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema#
	 * setName(java.lang.String)
	 */
	public void setName(String name) {
		// Setting "s.t" stores "t"; getQualifiedName adds the schema's own name back.
		this.name = XmlDbTable.getProperAdqlTableName(name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema#
	 * getColumns()
	 */
	public List<DbColumn> getColumns() {
		return columns;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema#
	 * setColumns(java.util.List)
	 */
	public void setColumns(List<DbColumn> columns) {
		this.columns = columns;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema#
	 * addColumn
	 * (esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema
	 * .DbColumn)
	 */
	public void addColumn(final DbColumn column) {
		// Appends to whatever list setColumns last installed; the column's table link is not set
		// here.
		this.columns.add(column);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema#
	 * getDesc()
	 */
	public String getDesc() {
		return desc;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema#
	 * setDesc(java.lang.String)
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema#
	 * getSize()
	 */
	public String getSize() {
		return size;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema#
	 * setSize(java.lang.String)
	 */
	public void setSize(String size) {
		this.size = size;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema#
	 * getFlags()
	 */
	public int getFlags() {
		return flags;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema#
	 * setFlags(int)
	 */
	public void setFlags(int flags) {
		this.flags = flags;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(DbTable o) {
		// Tables sort by qualified name using case-sensitive String order.
		return this.getQualifiedName().compareTo(o.getQualifiedName());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema#
	 * getQualifiedName()
	 */
	public String getQualifiedName() {
		// Gives "schema.name" when the schema name is non-blank, otherwise just the name.
		if (this.schema == null) {
			return this.name;
		}
		final String schemaName = this.schema.getName();
		if (schemaName == null || schemaName.trim().length() <= 0) {
			return this.name;
		}
		return schemaName + "." + this.name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema#
	 * getTreeItemDetailsName()
	 */
	public String getTreeItemDetailsName() {
		return getQualifiedName();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.
	 * tableschema#getTreeItemDetailsDescription()
	 */
	public List<TreeInfo> getTreeItemDetailsDescription() {
		final List<TreeInfo> info = new ArrayList<TreeInfo>();
		// This is the qualified name, which is also what the extra handler receives.
		final String name = getTreeItemDetailsName();
		info.add(new TreeInfo("Name", name));
		info.add(new TreeInfo("Description", getDesc()));
		info.add(new TreeInfo("Size (rows)", getSize()));
		final DbTableClickHandler clickHandler = new DbTableClickHandler(getQualifiedName());
		// An unlabelled action row; its handler is bound to the qualified name.
		info.add(new TreeInfo(null, "Show first 20 rows", clickHandler));
		// let the handler, if any, add its own tree items
		if (extraTreeInfo != null) {
			extraTreeInfo.addExtraTreeItems(info, name);
		}
		return info;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.
	 * tableschema#isTreeItemDetailsIndexed()
	 */
	public boolean isTreeItemDetailsIndexed() {
		// Tables are never shown as indexed.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.
	 * tableschema#getTreeItemDetailsData()
	 */
	public Object getTreeItemDetailsData() {
		return this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema#
	 * isRaDecAvailable()
	 */
	public boolean isRaDecAvailable() {
		// Tests bit 1 of the table flags. TAP_COLUMN_TABLE_FLAG_RA and TAP_TABLE_TYPE_RADEC share
		// this value, so tables typed RADEC pass.
		return (getFlags() & Utils.TAP_COLUMN_TABLE_FLAG_RA) > 0;
	}

	/**
	 * Get table description.
	 * 
	 * @return table description
	 */
	public String getInfo() {
		return "Table: " + getName() + " (" + getQualifiedName() + ')';
	}
	
	public String getHierarchy() {
		return hierarchy;
	}
	
	public void setHierarchy (String ascendency) {
		this.hierarchy = ascendency;
	}

	
	/**
	 * Removes the table schema part in order to have it ready to be used by
	 * ADQL queries.
	 * 
	 */
	private static String getProperAdqlTableName(final String name) {
		// Splits on a literal dot and keeps the second part only when there are exactly two: "s.t"
		// and ".t" give "t", while "t", "a.b.c" and "s." are kept as they are. A null name throws.
		String[] parts = name.split("\\.");
		return (parts.length == 2) ? parts[1] : name;
	}

}

/*
 * Holds one column's metadata and its owning table, and turns them into label/value rows for a
 * tree details view. getTreeItemDetailsDescription builds those rows. When the column's flags
 * carry the external-info bit, it asks Utils to build a URL from the base URL, the schema name,
 * the table name and the column name, and appends an HTML link to the description. A link appears
 * only if the link info was given to the first constructor and setTable was called before the rows
 * are built.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.xml;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbColumn;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbTable;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.Utils;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.parser.metadata.TapExternalLinkInfo;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.search.TreeInfo;

import java.util.ArrayList;
import java.util.List;

public class XmlDbColumn implements DbColumn {

	/**
	 * Built as -1 by the link-info constructor and stays so until setId is called.
	 */
	private int id;
	private String name;
	private boolean indexed = false;
	private boolean principal = false;
	private String desc;
	private String unit;
	private String utype;
	private String ucd;
	private String dataType;
	/**
	 * Bit mask of Utils column flags: 1 marks RA, 2 marks DEC, and 32 turns on the external link
	 * in the description.
	 */
	private int flags;

	/**
	 * Supplies the schema and table names for the external URL path; while it is null no link is
	 * built.
	 */
	private DbTable table;

	/**
	 * Carries the base URL, link text, target and new-line choice; when null, no link is added.
	 */
	private TapExternalLinkInfo tapExternalLinkInfo;

	/**
	 * Unit, utype, ucd, data type and table stay null here until their setters run.
	 */
	public XmlDbColumn(final TapExternalLinkInfo tapExternalLinkInfo) {
		id = -1;
		name = "";
		desc = "";
		flags = 0;
		this.tapExternalLinkInfo = tapExternalLinkInfo;
	}

	/**
	 * Flags stay 0 and the link info stays null, so columns built this way never get an external
	 * link.
	 */
	public XmlDbColumn(int id, String name, String desc) {
		this.id = id;
		this.name = name;
		this.desc = desc;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.
	 * tableschema#getId()
	 */
	public int getId() {
		return id;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.
	 * tableschema#setId(int)
	 */
	public void setId(int id) {
		this.id = id;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.
	 * tableschema#getName()
	 */
	public String getName() {
		return name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.
	 * tableschema#setName(java.lang.String)
	 */
	public void setName(String name) {
		this.name = name;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.
	 * tableschema#isIndexed()
	 */
	public boolean isIndexed() {
		return indexed;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.
	 * tableschema#setIndexed(boolean)
	 */
	public void setIndexed(boolean indexed) {
		this.indexed = indexed;
	}
	
	public boolean isPrincipal () {
		return principal;
	}
	
	public void setPrincipal (boolean principal) {
		this.principal = principal;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.
	 * tableschema#getDesc()
	 */
	public String getDesc() {
		return desc;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.
	 * tableschema#setDesc(java.lang.String)
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUtype() {
		return utype;
	}

	public void setUtype(String utype) {
		this.utype = utype;
	}

	public String getUcd() {
		return ucd;
	}

	public void setUcd(String ucd) {
		this.ucd = ucd;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.
	 * tableschema#getFlags()
	 */
	public int getFlags() {
		return flags;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.
	 * tableschema#setFlags(int)
	 */
	public void setFlags(int flags) {
		this.flags = flags;
	}

	/**
	 * Same text as toString.
	 */
	public String getInfo() {
		return id + "," + getName() + " (" + getDesc() + "), datatype: " + getDataType() + ", ucd: " + getUcd() + ", indexed: "
				+ isIndexed() + ", flags: " + getFlags();
	}

	public String getTreeItemDetailsName() {
		return getName();
	}

	/**
	 * Produces seven rows in a fixed order: Name, Description, Units, Utype, Ucd, Data type and
	 * Indexed. Null values become empty strings, except Name, which is passed as is.
	 */
	public List<TreeInfo> getTreeItemDetailsDescription() {
		final List<TreeInfo> info = new ArrayList<TreeInfo>();
		info.add(new TreeInfo("Name", name));
		String tmp = getDesc();
		final String externalInfo = Utils.getExternalUrlIfRequired(this, tapExternalLinkInfo);
		if (externalInfo != null) {
			// A null description yields just the link; otherwise a space separates text and link.
			// Example: base B, schema s, table t and column c give an anchor to B/s/t/c.
			tmp = (tmp == null ? "" : tmp + " ") + Utils.getExternalLink(externalInfo, tapExternalLinkInfo);
		}
		info.add(new TreeInfo("Description", (tmp == null) ? "" : tmp));
		tmp = getUnit();
		info.add(new TreeInfo("Units", (tmp == null) ? "" : tmp));
		tmp = getUtype();
		info.add(new TreeInfo("Utype", (tmp == null) ? "" : tmp));
		tmp = getUcd();
		info.add(new TreeInfo("Ucd", (tmp == null) ? "" : tmp));
		tmp = getDataType();
		info.add(new TreeInfo("Data type", (tmp == null) ? "" : tmp));
		info.add(new TreeInfo("Indexed", ((indexed) ? "Yes" : "No")));
		return info;
	}

	public boolean isTreeItemDetailsIndexed() {
		return isIndexed();
	}

	/**
	 * The column itself is the payload handed back by the tree.
	 */
	public Object getTreeItemDetailsData() {
		return this;
	}

	/**
	 * Columns report no hierarchy.
	 */
	public String getHierarchy() {
		return null;
	}

	public DbTable getTable() {
		return table;
	}

	public void setTable(DbTable table) {
		this.table = table;
	}

	public String toString() {
		return getId() + "," + getName() + " (" + getDesc() + "), datatype: " + getDataType() + ", ucd: " + getUcd() + ", indexed: "
				+ isIndexed() + ", flags: " + getFlags();
	}

}

/*
 * Holds one column's pending edit, which the constructor sets once and the getters only read
 * afterwards.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.edit;

/**
 * One column's pending edit: its new ucd, utype, indexed state and flags.
 */
public class TableUpdateColumn {

	private String name;
	private String ucd;
	private String utype;
	private boolean indexed;
	/**
	 * A flag bit mask carried as given; no bit is checked here.
	 */
	private int flags;

	/**
	 * Values are stored exactly as passed, and nulls are accepted.
	 */
	public TableUpdateColumn(String name, String ucd, String utype, boolean indexed, int flags) {
		this.name = name;
		this.ucd = ucd;
		this.utype = utype;
		this.indexed = indexed;
		this.flags = flags;
	}

	public String getName() {
		return name;
	}

	public String getUcd() {
		return ucd;
	}

	public String getUtype() {
		return utype;
	}

	public boolean isIndexed() {
		return indexed;
	}

	public int getFlags() {
		return flags;
	}
}

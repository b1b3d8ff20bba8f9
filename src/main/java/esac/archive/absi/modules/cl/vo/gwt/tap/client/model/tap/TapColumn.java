/*
 * Describes one TAP column, whose values TableMetadata reads by index.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap;

public interface TapColumn {

	public void initialize();
	public String getName();
	public String getDataType();
	public String getArraySize();
	public String getUcd();
	public String getUnit();
	public String getDescription();

}

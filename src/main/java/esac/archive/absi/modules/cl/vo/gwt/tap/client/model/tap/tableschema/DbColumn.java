package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema;

import esac.archive.absi.modules.cl.vo.gwt.utils.client.search.TreeInfo;

import java.util.List;

/**
 * A column of a TAP table.
 */
public interface DbColumn {

	void setId(int id);

	String getName();

	/**
	 * Bit mask of the Utils.TAP_COLUMN_* flags.
	 */
	int getFlags();

	DbTable getTable();

	List<TreeInfo> getTreeItemDetailsDescription();
}

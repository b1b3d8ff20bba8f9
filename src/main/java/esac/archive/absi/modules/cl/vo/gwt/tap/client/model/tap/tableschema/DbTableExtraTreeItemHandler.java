/*
 * Hook that receives a table's detail rows and qualified name, so it can append more entries.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema;

import esac.archive.absi.modules.cl.vo.gwt.utils.client.search.TreeInfo;

import java.util.List;

public interface DbTableExtraTreeItemHandler {
	void addExtraTreeItems(List<TreeInfo> info, String tableQualifiedName);
}

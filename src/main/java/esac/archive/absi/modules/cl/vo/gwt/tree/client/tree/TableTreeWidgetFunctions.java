package esac.archive.absi.modules.cl.vo.gwt.tree.client.tree;

/**
 * Functions of the table tree widget.
 */
public interface TableTreeWidgetFunctions {

	/**
	 * Icon shown for a table, by table type and whether it is shared.
	 */
	enum WidgetIconType {
		Normal, RaDec, Xmatch, NormalShared, RaDecShared, XmatchShared
	}
}

package esac.archive.absi.modules.cl.vo.gwt.tree.client.tree2;

/**
 * Icon shown for a table in the second tree widget, by table type and whether it is shared.
 */
public enum WidgetIconType {
	Normal, RaDec, Xmatch, NormalShared, RaDecShared, XmatchShared
}

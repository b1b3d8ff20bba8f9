package esac.archive.absi.modules.cl.vo.gwt.utils.client.search;

/**
 * An item (e.g. a popup) that is hidden when an action starts.
 */
public interface ItemToHide {

	void hideItem();
}

/*
 * Holds one shared resource as UwsDataUtils.getSharedResources builds it: its id, numeric type,
 * title and list of shares.
 */
package esac.archive.absi.modules.cl.vo.gwt.uws.client.model.share;

import java.util.List;

/**
 * A shared resource (for instance a table) with the list of its shares.
 */
public class SharedItemBase {

	private String resourceId;
	/**
	 * -1 when the resourceType attribute is missing or not an integer, since toInt returns -1 in
	 * both cases.
	 */
	private int resourceType;
	private String title;
	private List<SharedItem> sharedItems;

	public SharedItemBase(String resourceId, int resourceType, String title, List<SharedItem> sharedItems) {
		this.resourceId = resourceId;
		this.resourceType = resourceType;
		this.title = title;
		this.sharedItems = sharedItems;
	}

	public String getResourceId() {
		return resourceId;
	}

	public int getResourceType() {
		return resourceType;
	}

	public String getTitle() {
		return title;
	}

	public List<SharedItem> getSharedItems() {
		return sharedItems;
	}

}

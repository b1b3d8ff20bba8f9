/*
 * Holds a share group's id, title and member users, as UwsDataUtils.getSharedGroups builds it from
 * each group element.
 */
package esac.archive.absi.modules.cl.vo.gwt.uws.client.model.share;

import java.util.List;

public class SharedGroup {

	private String groupid;
	private String title;
	private List<SharedUser> users;

	public SharedGroup(String groupid, String title, List<SharedUser> users) {
		this.groupid = groupid;
		this.title = title;
		this.users = users;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Returns the list given to the constructor, not a copy.
	 */
	public List<SharedUser> getUsers() {
		return users;
	}

}

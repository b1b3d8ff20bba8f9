package esac.archive.absi.modules.cl.vo.gwt.uws.client.model.share;

import java.util.List;

public class SharedGroup {

	private String groupid;
	private String title;
	private String description;
	private String owner;
	private List<SharedUser> users;

	public SharedGroup(String groupid, String title, String description, String owner, List<SharedUser> users) {
		this.groupid = groupid;
		this.title = title;
		this.description = description;
		this.owner = owner;
		this.users = users;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public List<SharedUser> getUsers() {
		return users;
	}

}

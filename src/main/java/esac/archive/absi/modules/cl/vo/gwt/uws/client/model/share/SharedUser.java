/*
 * Holds a user's id and name, as read from a user element of a group.
 */
package esac.archive.absi.modules.cl.vo.gwt.uws.client.model.share;

public class SharedUser {

	private String id;
	private String name;

	public SharedUser(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}

package esac.archive.absi.modules.cl.vo.gwt.utils.client.model.user;

/**
 * Details of the logged user.
 */
public class UserDetails {

	private String name;

	public UserDetails(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

package esac.archive.absi.modules.cl.vo.gwt.utils.client.model.user;

/**
 * Sign-in state of the application user, set by the sign-in flow.
 */
public class UserStatus {

	private static String userId;
	private static UserDetails userDetails;

	public static boolean isUserLogged() {
		return userId != null;
	}

	/**
	 * @return the logged user id, or null when nobody is logged in
	 */
	public static String getUserId() {
		return userId;
	}

	/**
	 * @return the details given at sign-in, or null
	 */
	public static UserDetails getUserDetails() {
		return userDetails;
	}

	public static void setUserLogged(String id, UserDetails details) {
		userId = id;
		userDetails = details;
	}

	public static void setUserNotLogged() {
		userId = null;
		userDetails = null;
	}
}

package esac.archive.absi.modules.cl.vo.gwt.uws.client.utils;

/**
 * URLs of the share service; the context must end with "/".
 */
public class UwsURLBuilder {

	public static String buildGetSharedGroups(final String context) {
		return context + "Share?ACTION=get_groups";
	}

	public static String buildGetSharedItems(final String context) {
		return context + "Share?ACTION=get_items";
	}

}

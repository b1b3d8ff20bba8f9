package esac.archive.absi.modules.cl.vo.gwt.utils.client.url;

import com.google.gwt.http.client.URL;

/**
 * Gives the configured URL handler, or the default one, which encodes a query value with
 * URL.encodeQueryString (null gives null).
 */
public class UrlHandlerFactory {

	private static UrlHandler defaultHandler;
	private static UrlHandler handler;

	public static UrlHandler getHandler() {
		if (handler != null) {
			return handler;
		}
		if (defaultHandler == null) {
			defaultHandler = new UrlHandler() {
				@Override
				public String encode(String value) {
					return value == null ? null : URL.encodeQueryString(value);
				}
			};
		}
		return defaultHandler;
	}

	/**
	 * @param h the handler to use; null restores the default one
	 */
	public static void setHandler(UrlHandler h) {
		handler = h;
	}
}

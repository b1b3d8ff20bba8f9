package esac.archive.absi.modules.cl.vo.gwt.utils.client.url;

/**
 * Encodes values put into URLs.
 */
public interface UrlHandler {

	String encode(String value);
}

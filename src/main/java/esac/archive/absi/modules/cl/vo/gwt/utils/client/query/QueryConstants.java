/*
 * HTTP methods a query request can use, either GET or POST.
 */
package esac.archive.absi.modules.cl.vo.gwt.utils.client.query;

/**
 * Query constants.
 */
public class QueryConstants {

	public enum HttpRequestMethod {
		GET, POST
	}
}

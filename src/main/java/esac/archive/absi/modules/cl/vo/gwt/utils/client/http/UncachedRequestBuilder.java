package esac.archive.absi.modules.cl.vo.gwt.utils.client.http;

import com.google.gwt.http.client.RequestBuilder;

/**
 * Request builder whose requests carry headers that keep the browser from answering them from its
 * cache.
 */
public class UncachedRequestBuilder extends RequestBuilder {

	public UncachedRequestBuilder(RequestBuilder.Method method, String url) {
		super(method, url);
		setHeader("Cache-Control", "no-cache");
		setHeader("Pragma", "no-cache");
		setHeader("If-Modified-Since", "Thu, 01 Jan 1970 00:00:00 GMT");
	}
}

/*
 * Describes one result of a job: its link, row count, byte size, MIME type and content encoding,
 * all fixed at construction and read only through getters.
 */
package esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job;

public class JobResults {

	private String href;
	private long rows;
	private long size;
	private String mimeType;
	private String contentEncoding;

	/**
	 * rows and size are -1 when unknown.
	 */
	public JobResults(String href, long rows, long size, String mimeType, String contentEncoding) {
		this.href = href;
		this.rows = rows;
		this.size = size;
		this.mimeType = mimeType;
		this.contentEncoding = contentEncoding;
	}

	/**
	 * The link comes back exactly as it was passed in, with no checking or resolving.
	 */
	public String getHref() {
		return href;
	}

	public long getRows() {
		return rows;
	}

	public long getSize() {
		return size;
	}

	public String getMimeType() {
		return mimeType;
	}

	public String getContentEncoding() {
		return contentEncoding;
	}

}

package esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job;

public class JobResults {

	private String id;
	private String href;
	private long rows;
	private long size;
	private String mimeType;
	private String contentEncoding;

	/**
	 * rows and size are -1 when unknown.
	 */
	public JobResults(String id, String href, long rows, long size, String mimeType, String contentEncoding) {
		this.id = id;
		this.href = href;
		this.rows = rows;
		this.size = size;
		this.mimeType = mimeType;
		this.contentEncoding = contentEncoding;
	}

	public String getId() {
		return id;
	}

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

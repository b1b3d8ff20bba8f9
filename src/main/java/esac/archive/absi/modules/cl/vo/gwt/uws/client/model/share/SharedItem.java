package esac.archive.absi.modules.cl.vo.gwt.uws.client.model.share;

/**
 * One share of a resource: to a group or a user, with a mode such as "Read".
 */
public class SharedItem {

	private String shareToId;
	private ShareType shareType;
	private String shareMode;

	public SharedItem(String shareToId, ShareType shareType, String shareMode) {
		this.shareToId = shareToId;
		this.shareType = shareType;
		this.shareMode = shareMode;
	}

	public String getShareToId() {
		return shareToId;
	}

	public ShareType getShareType() {
		return shareType;
	}

}

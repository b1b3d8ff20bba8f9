package esac.archive.absi.modules.cl.vo.gwt.uws.client.model.share;

/**
 * One share of a resource: to a group or a user.
 */
public class SharedItem {

	private String shareToId;
	private ShareType shareType;

	public SharedItem(String shareToId, ShareType shareType) {
		this.shareToId = shareToId;
		this.shareType = shareType;
	}

	public String getShareToId() {
		return shareToId;
	}

	public ShareType getShareType() {
		return shareType;
	}

}

/*
 * Wraps one error message text for the message dialog handlers.
 */
package esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.error;

public class UwsErrorMsgItem {

	private String message;

	public UwsErrorMsgItem(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

}

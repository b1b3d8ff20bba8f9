/*
 * Lets callers plug in how an error message item is shown.
 */
package esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.info;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.error.UwsErrorMsgItem;

public interface UwsMessageDialogHandler {

	void showMessage(UwsErrorMsgItem item);

}

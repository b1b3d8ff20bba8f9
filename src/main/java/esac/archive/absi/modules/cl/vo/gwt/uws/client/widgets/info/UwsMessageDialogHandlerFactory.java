/*
 * Hands out the handler that shows error messages. That is the handler registered with
 * setErrorHandler if there is one; otherwise it is a default handler, created on first use, that
 * shows a dialog box. The default instance is kept once it exists, so its single dialog is reused
 * for every later message.
 */
package esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.info;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.VerticalPanel;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.error.UwsErrorMsgItem;

public class UwsMessageDialogHandlerFactory {

	/**
	 * Created on first need and kept even while a custom handler is set.
	 */
	private static UwsMessageDialogHandler defaultErrorHandler;
	private static UwsMessageDialogHandler errorHandler;

	public static UwsMessageDialogHandler getErrorHandler() {
		if (errorHandler != null) {
			return errorHandler;
		}
		if (defaultErrorHandler == null) {
			defaultErrorHandler = new DefaultErrorHandler();
		}
		return defaultErrorHandler;
	}

	/**
	 * A null handler restores the default one.
	 */
	public static void setErrorHandler(UwsMessageDialogHandler h) {
		errorHandler = h;
	}

	/**
	 * Shows the message in one centered "Error" dialog, reused for every message.
	 */
	private static class DefaultErrorHandler implements UwsMessageDialogHandler {

		private DialogBox dialog;
		private Label text;

		public void showMessage(UwsErrorMsgItem item) {
			if (dialog == null) {
				dialog = new DialogBox();
				dialog.setText("Error");
				text = new Label();
				Button close = new Button("Close", new ClickHandler() {
					public void onClick(ClickEvent event) {
						dialog.hide();
					}
				});
				VerticalPanel panel = new VerticalPanel();
				panel.add(text);
				panel.add(close);
				dialog.setWidget(panel);
			}
			// A null item clears the label rather than failing.
			text.setText(item == null ? null : item.getMessage());
			// center also shows the popup, so a dialog closed earlier reappears for each new
			// message.
			dialog.center();
		}
	}

}

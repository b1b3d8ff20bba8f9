/*
 * Pairs one table name with its error message and exception, as TableData stores them per table.
 * The tree's table-error interface reads them through this class. displayError shows only the
 * message, through the shared error dialog handler.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap;

import esac.archive.absi.modules.cl.vo.gwt.tree.client.error.TreeItemTableError;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.error.UwsErrorMsgItem;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.info.UwsMessageDialogHandlerFactory;

public class TableError implements TreeItemTableError{

	private String table;
	private UwsErrorMsgItem errorMsg;
	private Throwable exception;

	public TableError (String table, UwsErrorMsgItem errMsg, Throwable exception) {
		this.table = table;
		this.errorMsg = errMsg;
		this.exception = exception;
	}


	public String getTable () {
		return this.table;
	}

	public UwsErrorMsgItem getErrorMessage() {
		return this.errorMsg;
	}

	public Throwable getException() {
		return this.exception;
	}

	public void displayError() {
		UwsMessageDialogHandlerFactory.getErrorHandler().showMessage(this.errorMsg);
	}
}

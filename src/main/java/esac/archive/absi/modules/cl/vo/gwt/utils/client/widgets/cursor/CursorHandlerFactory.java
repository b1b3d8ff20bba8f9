package esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.cursor;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Style;

/**
 * Gives the configured cursor handler, or the default one, which sets the cursor of the document
 * body.
 */
public class CursorHandlerFactory {

	private static CursorHandler defaultHandler;
	private static CursorHandler handler;

	public static CursorHandler getHandler() {
		if (handler != null) {
			return handler;
		}
		if (defaultHandler == null) {
			defaultHandler = new CursorHandler() {
				@Override
				public void showCursor(Style.Cursor cursor) {
					Document.get().getBody().getStyle().setCursor(cursor);
				}
			};
		}
		return defaultHandler;
	}

	/**
	 * @param h the handler to use; null restores the default one
	 */
	public static void setHandler(CursorHandler h) {
		handler = h;
	}
}

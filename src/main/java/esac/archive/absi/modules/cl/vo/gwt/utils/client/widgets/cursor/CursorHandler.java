/*
 * Callback that displays a given mouse cursor.
 */
package esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.cursor;

import com.google.gwt.dom.client.Style;

/**
 * Shows a mouse cursor.
 */
public interface CursorHandler {

	void showCursor(Style.Cursor cursor);
}

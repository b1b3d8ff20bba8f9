/*
 * Pager for the table views that passes every option straight to GWT's SimplePager and adds no
 * behaviour of its own.
 */
package esac.archive.absi.modules.cl.vo.gwt.utils.client.pager;

import com.google.gwt.user.cellview.client.SimplePager;

/**
 * Pager of the table views.
 */
public class EsdcSimplePager extends SimplePager {

	/**
	 * fastForwardRows is the number of rows the fast-forward button skips.
	 */
	public EsdcSimplePager(TextLocation location, Resources resources, boolean showFastForwardButton,
			int fastForwardRows, boolean showLastPageButton) {
		super(location, resources, showFastForwardButton, fastForwardRows, showLastPageButton);
	}
}

/*
 * Handles a click on a table entry. It first hides the item held by the inherited handler, if
 * there is one. It then asks TapUtils to run a quick-view synchronous query on the table named at
 * construction, using the inherited event bus.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapUtils;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.search.DynamicClickHandler;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.search.ItemToHide;

public class DbTableClickHandler extends DynamicClickHandler implements ClickHandler {

	private String fullQualifiedTableName;
	
	public DbTableClickHandler(String fullQualifiedTableName){
		this.fullQualifiedTableName = fullQualifiedTableName;
	}
	
	@Override
	public void onClick(ClickEvent event) {
		ItemToHide itemToHide = this.getItemToHide();
		
		if (itemToHide != null)
		{
			itemToHide.hideItem();
		}
		
		TapUtils.launchQuickViewSyncQuery(getEventBus(), fullQualifiedTableName);
	}
}

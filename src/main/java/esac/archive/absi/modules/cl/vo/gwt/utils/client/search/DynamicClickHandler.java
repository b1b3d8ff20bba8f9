package esac.archive.absi.modules.cl.vo.gwt.utils.client.search;

import com.google.gwt.event.shared.HandlerManager;

/**
 * Base of the click handlers attached to a TreeInfo. The widget that shows the TreeInfo hands in
 * the item to hide and the event bus before the click.
 */
public abstract class DynamicClickHandler {

	private ItemToHide itemToHide;
	private HandlerManager eventBus;

	public ItemToHide getItemToHide() {
		return itemToHide;
	}

	public void setItemToHide(ItemToHide itemToHide) {
		this.itemToHide = itemToHide;
	}

	public HandlerManager getEventBus() {
		return eventBus;
	}

	public void setEventBus(HandlerManager eventBus) {
		this.eventBus = eventBus;
	}
}

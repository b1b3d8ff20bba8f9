package esac.archive.absi.modules.cl.vo.gwt.utils.client.search;

/**
 * One name/value line of the details of a tree item, optionally clickable.
 */
public class TreeInfo {

	private String name;
	private String value;
	private DynamicClickHandler clickHandler;

	public TreeInfo(String name, String value) {
		this(name, value, null);
	}

	public TreeInfo(String name, String value, DynamicClickHandler clickHandler) {
		this.name = name;
		this.value = value;
		this.clickHandler = clickHandler;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * @return the click handler, or null when the line is not clickable
	 */
	public DynamicClickHandler getClickHandler() {
		return clickHandler;
	}
}

package esac.archive.absi.modules.cl.vo.gwt.tree.client.error;

/**
 * An error tied to one table of the tree, which the tree can show to the user.
 */
public interface TreeItemTableError {

	String getTable();

	void displayError();
}

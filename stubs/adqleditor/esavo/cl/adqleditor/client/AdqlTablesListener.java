// Stand-in: replaces the outside ADQL editor library's interface of the same name (only what this project uses).
package esavo.cl.adqleditor.client;

/**
 * Told when the table tree has been loaded (or its load has ended).
 */
public interface AdqlTablesListener {

	void tableDataLoaded();
}

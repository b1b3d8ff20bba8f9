// Stand-in: replaces the outside ADQL editor library's interface of the same name (only what this project uses).
package esavo.cl.adqleditor.client;

/**
 * Told when the columns of a table have been loaded.
 */
public interface AdqlTableColumnsListener {

	void tableColumnsDataLoaded(String qualifiedTableName);
}

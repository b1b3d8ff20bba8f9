// Stand-in: replaces the outside ADQL editor library's interface of the same name (only what this project uses).
package esavo.cl.adqleditor.client;

import java.util.List;

/**
 * Source of the names the ADQL editor offers as completions.
 */
public interface AdqlTablesDataSource {

	/**
	 * Returns the schema, table or column names that complete the given pattern.
	 */
	List<String> getKeyword(String pattern);
}

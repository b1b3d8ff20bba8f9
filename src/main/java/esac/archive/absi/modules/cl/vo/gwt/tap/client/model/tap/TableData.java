/*
 * Keeps the client's copy of a TAP service's schema and table tree and loads it over HTTP on
 * demand. doLoadTableTreeFromServer fetches the table list into tableSchemas and then notifies the
 * table listeners. loadColumnsForTable later fetches one table's description and copies its
 * columns into the matching table of that tree, so the tree must be loaded first. Each kind of
 * load refuses a repeat while its request is pending. Lookups and ADQL keyword completion walk the
 * same tree, and a separate map records one error per table name.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.results.TapDataUtils;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbColumn;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbSchema;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbTable;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbTableExtraTreeItemHandler;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapURLBuilder;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapUtils;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.parser.metadata.TapExternalLinkInfo;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.http.UncachedRequestBuilder;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.model.user.UserStatus;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.error.UwsErrorMsgItem;

import esavo.cl.adqleditor.client.AdqlTableColumnsListener;
import esavo.cl.adqleditor.client.AdqlTablesDataSource;
import esavo.cl.adqleditor.client.AdqlTablesListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class TableData implements AdqlTablesDataSource {
	/**
	 * Null until a table-tree response with status 200 has been parsed; the lookups below walk
	 * every list in it.
	 */
	private Map<String, List<DbSchema>> tableSchemas;

	private List<AdqlTablesListener> tableListeners = new ArrayList<AdqlTablesListener>();
	private List<AdqlTableColumnsListener> columnsListeners = new ArrayList<AdqlTableColumnsListener>();

	private boolean loadingTables = false;

	/**
	 * Qualified names of tables whose column request is pending, so a table already in flight is
	 * not requested again.
	 */
	private List<String> loadingColumns = new ArrayList<String>();

	private String tapContext;

	private DbTableExtraTreeItemHandler extraTreeInfoForTables;
	private TapExternalLinkInfo tapExternalInfo;

	/**
	 * Holds one error per table name; a later error for the same name replaces the earlier one.
	 */
	private Map<String, TableError> errorsAssociated = new HashMap<String, TableError>();


	public TableData(String tapContext, TapExternalLinkInfo tapExternalInfo,
			DbTableExtraTreeItemHandler extraTreeInfoForTables) {
		this.tapContext = tapContext;
		this.extraTreeInfoForTables = extraTreeInfoForTables;
		this.tapExternalInfo = tapExternalInfo;
	}

	public void addTableListener(AdqlTablesListener listener) {
		tableListeners.add(listener);
	}

	public void addTableColumnsListener(AdqlTableColumnsListener listener) {
		columnsListeners.add(listener);
	}

	public void removeTableColumnsListener(TableColumnsListener listener) {
		columnsListeners.remove(listener);
	}

	public interface TableDataListener extends AdqlTablesListener {

	}

	public interface TableColumnsListener extends AdqlTableColumnsListener {

	}

	public Map<String,List<DbSchema>> getDbSchemas() {
		return tableSchemas;
	}

	/**
	 * Returns the first schema, across all lists, whose name equals schemaName exactly. Returns
	 * null when the tree is not loaded or no schema matches.
	 */
	public DbSchema getDbSchema(String schemaName) {

		if (this.tableSchemas == null)
		{
			return null;
		}

		for (List<DbSchema> schemaList : this.tableSchemas.values())
		{
			for (DbSchema schema : schemaList )
			{
				if (schema.getName().equals(schemaName))
				{
					return schema;
				}
			}
		}

		return null;
	}


	// Get tap schema from server
	public boolean doLoadTableTreeFromServer() {

		// Returns false while a load is pending. Otherwise returns true once the request is handed
		// off, because the callback runs later. Returns false when sending throws.
		if (loadingTables) {
			return false;
		}

		loadingTables = true;

		Log.debug("tap schema loading");
		
		String url = null;
		// Logged-in users get two sharing parameters in the query. The callback checks login
		// status again to pick the matching parser call.
		if (UserStatus.isUserLogged()) {
			url = tapContext + "tap/tables?only_tables=true" + "&"
					+ "share_info"  + "=true&"
					+ "share_accessible"  + "=true";
		} else {
			url = tapContext + "tap/tables?only_tables=true";
		}
		
		Log.debug("tap schema url: " + url);
		UncachedRequestBuilder builder = new UncachedRequestBuilder(
				RequestBuilder.POST, url);

		try {
			builder.sendRequest(null, new RequestCallback() {
				@Override
				public void onResponseReceived(Request request, Response response) {

					// A non-200 status leaves tableSchemas unchanged, but listeners are still told
					// that loading ended.
					if (Response.SC_OK == response.getStatusCode()) {
						// Process the response in response.getText()
						String xml = response.getText();

						if (UserStatus.isUserLogged()) {
							tableSchemas = TapDataUtils.getTableSchemas(xml, true, true, extraTreeInfoForTables, tapExternalInfo);
						}
						else
						{
							tableSchemas = TapDataUtils.getTableSchemas(xml,
									 extraTreeInfoForTables, tapExternalInfo);
						}

						Log.debug("tap schema loaded");

					} else {
						Log.error("Error fetching tables information from server: status error: "
								+ response.getStatusCode());
					}

					// Listeners run before the flag is cleared, so a listener that calls
					// doLoadTableTreeFromServer from tableDataLoaded is turned away.
					notifyListeners();
					loadingTables = false;
				}

				@Override
				public void onError(Request request, Throwable exception) {
					
					Log.error(exception.getMessage());
					Log.error("Error fetching tables information from server");
					notifyListeners();
					loadingTables = false;
				}
			});
		} catch (RequestException e) {

			// Sending failed at once. The code notifies listeners and clears the flag as a failed
			// response would, so the method returns false.
			Log.error(e.getMessage());
			Log.error("Error fetching tables information from server");
			notifyListeners();
			loadingTables = false;
		}

		return loadingTables;
	}

	private void notifyListeners() {
		if (tableListeners != null) {
			for (AdqlTablesListener tdl : tableListeners) {
				tdl.tableDataLoaded();
			}
		}

	}

	// Get table columns from server
	public void loadColumnsForTable(String qualifiedTableName) {
		// check if it is being loaded
		if (loadingColumns.contains(qualifiedTableName)) {
			return;
		}

		// The name is recorded before sending. Every outcome of the request removes it again and
		// restores the cursor shown below.
		loadingColumns.add(qualifiedTableName);
		String url = TapURLBuilder.getTapTableRequest(this.tapContext, qualifiedTableName); 
		Log.debug("loading table columns: " + url);
		UncachedRequestBuilder builder = new UncachedRequestBuilder(
				RequestBuilder.POST, url);

		TapUtils.showWaitCursor();

		try {
			builder.sendRequest(null, new RequestCallback() {
				@Override
				public void onResponseReceived(Request request,
						Response response) {

					if (Response.SC_OK == response.getStatusCode()) {
						// Process the response in response.getText()
						String xml = response.getText();
						
						// The table description is parsed into a separate map. Only its columns
						// are copied into tableSchemas.
						Map<String, List<DbSchema>> allSchemas = TapDataUtils.getTableSchemas(xml, true, true, 
								extraTreeInfoForTables, tapExternalInfo);		
						
						List<DbSchema> schemas = getSchema(qualifiedTableName, allSchemas); 
						
						// A response that does not name the requested table exactly leaves its columns
						// unloaded.
						if (schemas != null) {
							// Takes the columns of the first table of the first schema in the list
							// that held the match. That is the requested table when the response
							// describes only that table.
							Set<DbTable> dbTable = schemas.get(0).getTables();
							List<DbColumn> columns = dbTable.iterator().next().getColumns();

							// Writes into tableSchemas, so the tree must already be loaded. Column
							// listeners hear about the table only after its columns are in place.
							setColumnsForTable(qualifiedTableName, columns);

							if (columnsListeners != null) {
								for (AdqlTableColumnsListener tcl : columnsListeners) {
									tcl.tableColumnsDataLoaded(qualifiedTableName);
								}
							}
							Log.debug("Table data: tap table columns loaded for table " + qualifiedTableName);
						}
					}
					// Runs for every status, so a failed or non-matching response frees the name
					// for a retry without notifying column listeners.
					loadingColumns.remove(qualifiedTableName);
					TapUtils.showDefaultCursor();
				}

				@Override
				public void onError(Request request, Throwable exception) {
					Log.error(exception.getMessage());
					Log.error("Error fetching table colunmns information from server for table " + qualifiedTableName);
					loadingColumns.remove(qualifiedTableName);
					TapUtils.showDefaultCursor();
				}
			});
	} catch (RequestException e) {
		Log.error(e.getMessage());
		Log.error("Error fetching table columns information from server for table " + qualifiedTableName);
		loadingColumns.remove(qualifiedTableName);
		TapUtils.showDefaultCursor();
	}
	}

	/**
	 * Returns the whole schema list that holds a table with exactly this qualified name, not the
	 * schema itself. Skips null lists, and returns null when nothing matches.
	 */
	private List<DbSchema> getSchema (String qualifiedTableName, Map<String, List<DbSchema>> allSchemas) {
		if (allSchemas == null)
		{
			return null;
		}

		for (List<DbSchema> dbSchemas : allSchemas.values())
		{
			if (dbSchemas == null)
			{
				continue;
			}
			
			for (DbSchema schema : dbSchemas) {
				for (DbTable table : schema.getTables()) {
					if (table.getQualifiedName().equals(qualifiedTableName)) {

						return dbSchemas;
					}
				}
			}
		}

		return null;
	}

	/**
	 * The break leaves only the current list, so same-named schemas in other lists are merged. The
	 * TreeSet sorts the names and drops duplicates. The tree must be loaded first.
	 */
	public SortedSet<String> getUserQualifiedTableNames(
			String userSchemaName) {

		SortedSet<String> userTableNames = new TreeSet<String>();

		for (List<DbSchema> schemaList : this.tableSchemas.values())
		{
			for (DbSchema sch : schemaList)
			{
				if (sch.getName().equals(userSchemaName)) {

					Set<DbTable> tables = sch.getTables();
					for (DbTable table : tables) {
						userTableNames.add(table.getQualifiedName());
					}

					break;
				}
			}
		}

		return userTableNames;
	}

	/**
	 * Replaces the columns of the first table whose name matches; a name that is not in the tree
	 * is ignored.
	 */
	private void setColumnsForTable(String qualifiedTableName,
			List<DbColumn> columns) {
		for (List<DbSchema> schemaList : this.tableSchemas.values())
		{
			for (DbSchema schema : schemaList )
			{
				for (DbTable table : schema.getTables()) {
					if (table.getQualifiedName().equals(qualifiedTableName)) {
						table.setColumns(columns);
						return;
					}
				}
			}
		}


	}

	/**
	 * An empty column list counts as not loaded, the same as an unknown table or an unloaded tree.
	 */
	public boolean areTableColumnsLoaded(String qualifiedTableName) {
		List<DbColumn> list = getColumnsForTable(qualifiedTableName);
		return (list != null && list.size() > 0);
	}

	public List<DbColumn> getColumnsForTable(String qualifiedTableName) {
		if (this.tableSchemas == null)
		{
			return null;
		}

		for (List<DbSchema> schemaList : this.tableSchemas.values())
		{
			for (DbSchema schema : schemaList )
			{
				for (DbTable table : schema.getTables()) {
					if (table.getQualifiedName().equals(qualifiedTableName)) {
						return table.getColumns();
					}
				}
			}
		}

		return null;
	}

	/**
	 * Reads tableSchemas directly, so call this only after the tree has loaded.
	 */
	public DbTable getTable(String qualifiedTableName) {
		for (List<DbSchema> schemaList : this.tableSchemas.values())
		{
			for (DbSchema schema : schemaList )
			{
				for (DbTable table : schema.getTables()) {
					if (table.getQualifiedName().equals(qualifiedTableName)) {
						return table;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Stores the message and its cause under the table name, replacing any earlier entry.
	 * clearErrorAssociated returns the removed entry or null.
	 */
	public void setErrorAssociatedToTable(String table, UwsErrorMsgItem error, Throwable e) {
		TableError tableError = new TableError(table, error, e);
		errorsAssociated.put(table, tableError);
	}

	public boolean hasErrorAssociated(String table) {
		return errorsAssociated.containsKey(table);
	}

	public TableError getErrorAssociated(String table) {
		return errorsAssociated.get(table);
	}

	public TableError clearErrorAssociated(String table) {
		return errorsAssociated.remove(table);
	}

	/**
	 * A name that occurs in several lists is listed once per occurrence. An unloaded tree gives an
	 * empty list.
	 */
	private List<String> getAllSchemaNames()
	{
		List<String> schemas = new ArrayList<String>();

		if (this.tableSchemas != null)
		{
			for (List<DbSchema> schemaList : this.tableSchemas.values())
			{
				for (DbSchema  schemaName : schemaList )
				{
					schemas.add(schemaName.getName());
				}
			}
		}

		return schemas;
	}

	/**
	 * Matches the loaded schemas' names by case-insensitive prefix. Matches keep their original
	 * case.
	 */
	private List<String> getSchemasKeyword(String[] items)
	{
		List<String> matches = new ArrayList<String>();

		if (this.tableSchemas != null)
		{
			String pattern = items[0].toLowerCase();

			for (String schemaName : this.getAllSchemaNames())
			{
				if (schemaName.toLowerCase().startsWith(pattern))
				{
					matches.add(schemaName);
				}
			}
		}

		return matches;
	}

	/**
	 * items[0] must match a schema name exactly. The prefix is compared with lowercased table
	 * names, and lowercased names are returned. For "sch." the split drops the trailing empty
	 * part, so the prefix is "" and every table is listed.
	 */
	private List<String> getTablesKeyword(String[] items)
	{
		DbSchema schema = this.getDbSchema(items[0]);
		List<String> matches = new ArrayList<String>();

		if (schema != null)
		{
            Set<DbTable> tables = schema.getTables();
            if (tables != null)
            {
	            String pattern = (items.length >= 2 && items[1] != null)? items[1].toLowerCase(): "";

	            for (DbTable table : tables)
	            {
	            	String tableName = table.getName().toLowerCase();
	            	if (tableName.startsWith(pattern) || pattern == "")
	            	{
	            		matches.add(tableName);
	            	}
	            }
            }
	   }

		return matches;

	}

	/**
	 * Returns null, not an empty list, while the columns of items[0].items[1] are not loaded.
	 * Unlike schema and table matching, the column prefix here is case-sensitive. For "sch.tab."
	 * the split drops the trailing empty part, so every column is returned.
	 */
	private List<String> getColumnsKeyword(String[] items)
	{
		String fullQualifiedTableName = items[0] + '.' + items[1];

		List<DbColumn> columns = getColumnsForTable(fullQualifiedTableName);


		if (columns == null)
		{
			return null;
		}

		List<String> matches = new ArrayList<String>();

		for (DbColumn column : columns)
	   {
		  if (items.length > 2 && items[2] != null)
		  {
			   if (column.getName().startsWith(items[2]))
			   {
				   matches.add(column.getName());
			   }
		   }
		   else
		   {
			   matches.add(column.getName());
		   }
	   }

	   return matches;
	}

	/**
	 * The number of dots picks the completion level. For example, "sc" gives schema names starting
	 * "sc", "sch.t" gives tables of sch starting "t", and "sch.tab.ra" gives columns starting
	 * "ra". Blank input returns every schema name, and three or more dots return an empty list.
	 */
	public List<String> getKeyword(String pattern)
	{
		if (pattern == null || pattern.trim().isEmpty())
		{
			return this.getAllSchemaNames();
		}

		String[] items = pattern.split("\\.");

		if (items == null)
		{
			return new ArrayList<String>();
		}

		// Counts the dots by deleting every other character: "sch.tab.ra" becomes "..", which
		// gives 2. The untrimmed pattern is used, so spaces stay part of the prefix.
		int numDots = pattern.replaceAll("[^.]","").length();

		switch (numDots)
		{
		case 0:
			return getSchemasKeyword(new String[] {pattern});
		case 1:
			return getTablesKeyword(items);
		case 2:
			return getColumnsKeyword(items);
		}

		return new ArrayList<String>();
	}

}

package esac.archive.absi.modules.cl.vo.gwt.tap.client.utils;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.regexp.shared.RegExp;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.events.SearchRequestEvent;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.job.TapJob;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableData;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbColumn;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.Utils;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.model.user.UserDetails;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.model.user.UserStatus;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.query.MetadataQuery;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.search.SearchInfo;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.cursor.CursorHandlerFactory;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsUtils;

import java.util.ArrayList;
import java.util.List;

public class TapUtils {
	
	public static final RegExp XMATCH_TABLE_NAME = RegExp.compile("^[a-z0-9_]+$"); 
	/**
	 * Returns the current user schema (ADQL)
	 *
	 * @return a <code>String</code>
	 */
	public static String getUserSchema(){
		return "user_"+ UserStatus.getUserId();
	}
	/**
	 * Returns the current user title
	 * (to display in a label)
	 *
	 * @return a <code>String</code>
	 */
	public static String getUserTitle(){
		String userid = UserStatus.getUserId();
		if(userid == null){
			return null;
		}
		
		UserDetails userDetails = UserStatus.getUserDetails();
		if(userDetails == null){
			return userid;
		}
		String userName = userDetails.getName();
		if(userName == null){
			return userid;
		}
		else{
			return userName+" ("+userid+")";
		}	
	}
	
	/**
	 * Indicates if all actions are disabled for the tap job (e.g. download)
	 *
	 * @param adqlQuery a <code>String</code>
	 * @return a <code>boolean</code>
	 */
	public static boolean getDisableAllActionsForJob(String adqlQuery){
		return isXmatch(adqlQuery);
	}
	
	/**
	 * Indicates if the provided ADQL query is an XMatch
	 *
	 * @param adqlQuery a <code>String</code>
	 * @return a <code>boolean</code>
	 */
	public static boolean isXmatch(String adqlQuery){
		
		if(adqlQuery == null){
			return false;
		}
		
		return adqlQuery.contains("crossmatch_positional");
	}
	
	/**
	 * Extracts both tables from the XMatch query
	 *
	 * @param adqlQuery a <code>String</code>
	 * @return a <code>String</code>
	 */
	public static String extractTablesFromXMatch(String adqlQuery){
		StringBuilder sb = new StringBuilder();
		if(adqlQuery == null){
			return "";
		}
		
		int pos = adqlQuery.indexOf('(');
		
		if(pos < 0){
			return "";
		}
		
		int pos2 = adqlQuery.indexOf(',', pos);
		if(pos2 < 0){
			return "";
		}
		
		sb.append(adqlQuery.substring(pos+2, pos2-1));
		
		pos = adqlQuery.indexOf(',', pos2 + 1);
		if(pos < 0){
			return "";
		}
		sb.append('.').append(adqlQuery.substring(pos2 + 2, pos-1));
		
		pos2 = adqlQuery.indexOf(',', pos + 1);
		if(pos2 < 0){
			return "";
		}
		sb.append(" - ").append(adqlQuery.substring(pos+2, pos2-1));
		
		pos = adqlQuery.indexOf(',', pos2 + 1);
		if(pos < 0){
			return "";
		}
		sb.append('.').append(adqlQuery.substring(pos2 + 2, pos-1));
		return sb.toString();
	}
	
	/**
	 * Extracts the user from the user schema (by removing the prefix user_)
	 *
	 * @param userSchema a <code>String</code>
	 * @return a <code>String</code>
	 */
	public static String getUserFromUserSchema(String userSchema){
		
		int pos = userSchema.indexOf("user_");
		if(pos >= 0){
			return userSchema.substring(pos+5);
		}
		
		return userSchema;
	}
	
	/**
	 * Extracts the schema from the qualified table name (null if there is no schema)
	 *
	 * @param qualifiedTable a <code>String</code>
	 * @return a <code>String</code>
	 */
	public static String getSchemaFromTable(String qualifiedTable){
		int pos = qualifiedTable.lastIndexOf('.');
		if(pos >= 0){
			return qualifiedTable.substring(0, pos);
		}
		
		return null;
	}
	
	/**
	 * Extracts the table name from the qualified table name (by removing the schema)
	 *
	 * @param qualifiedTable a <code>String</code>
	 * @return a <code>String</code>
	 */
	public static String getTableNameOnly(String qualifiedTable){
		
		int pos = qualifiedTable.lastIndexOf('.');
		if(pos >= 0){
			return qualifiedTable.substring(pos+1);
		}
		
		return qualifiedTable;
	}
	
	/**
	 * Extracts only the query skipping the comments
	 *
	 * @return the queryStr
	 */
	public static String extractQueryOnly(String adqlQuery) {
		return extractSubQuery(adqlQuery, -1);
	}
	
	/**
	 * Extracts only the query skipping the comments at beginning
	 *
	 * @param adqlQuery a <code>String</code>
	 * @param size a <code>int</code>
	 * @return a <code>String</code>
	 */
	public static String extractSubQuery(String adqlQuery, int size) {
		
		if(adqlQuery == null){
			return null;
		}
		
		String q = adqlQuery.toLowerCase();
		
		int pos = q.indexOf("select");
		if(pos < 0){
			pos = 0;
		}
		int end; 
		if(size > 0){
			end = pos + size;
			if(end > adqlQuery.length()){
				end = adqlQuery.length();
			}			
		}
		else{
			end = adqlQuery.length();
		}
		
		return adqlQuery.substring(pos, end);
	}
	
	private static String[] getXmatchQueryItems(String xmatchQuery){
		
		int pos = xmatchQuery.indexOf('(');
		int pos2 = xmatchQuery.indexOf(')');
		
		String[] items; 
		if(pos >= 0 && pos2 >= 0 && pos <= pos2){
			items  = xmatchQuery.substring(pos+1, pos2).split(",");
		}
		else{
			return null;
		}
		
		if(items.length != 6){
			// XMatch query must contain 6 elements
			return null;
		}
		
		return items;
	}
	
	private static List<String> getTablesForXmatchQuery(String[] items){
		
		if(items == null){
			return null;
		}
		
		String schemaA 	= removeNonWordCharacters(items[0]);
		String tableA 	= removeNonWordCharacters(items[1]);
		
		String schemaB 	= removeNonWordCharacters(items[2]);
		String tableB 	= removeNonWordCharacters(items[3]);
		
		String fullNameA = schemaA+"."+tableA;
		String fullNameB = schemaB+"."+tableB;
		
		List<String> tables = new ArrayList<String>();
		tables.add(fullNameA);
		tables.add(fullNameB);
		
		return tables;
	}
	
	/**
	 * Gets the two tables involved in the XMatch
	 *
	 * @param xmatchQuery a <code>String</code>
	 * @return a <code>List<String></code>
	 */
	public static List<String> getTablesForXmatchQuery(String xmatchQuery){
		String[] items = getXmatchQueryItems(xmatchQuery);
		return getTablesForXmatchQuery(items);		
	}
		
	/**
	 * Rebuilds the XMatch query filling the columns
	 *
	 * @param xmatchQuery a <code>String</code>
	 * @param tableData a <code>TableData</code>
	 * @return a <code>String</code>
	 */
	public static String getXmatchQuery(String xmatchQuery, TableData tableData){
		String[] items = getXmatchQueryItems(xmatchQuery);		
		
		if(items == null){
			// no XMatch query (unexpected...)
			return xmatchQuery;
		}
		
		List<String> tables = getTablesForXmatchQuery(items);
		
		if(tables == null){
			// no XMatch query (unexpected...)
			return xmatchQuery;
		}
		
		String dstSchema = getUserSchema();
		String dstTable = removeNonWordCharacters(items[5]);
		
		String fullNameA = tables.get(0);
		String fullNameB = tables.get(1);
		
		String tableA   = getTableNameOnly(fullNameA);
		String schemaA  = getSchemaFromTable(fullNameA);
		
		String tableB   = getTableNameOnly(fullNameB);
		String schemaB  = getSchemaFromTable(fullNameB);
		
		List<DbColumn> columnsA = tableData.getColumnsForTable(fullNameA);
		List<DbColumn> columnsB = tableData.getColumnsForTable(fullNameB);
		
		String columnOidA = findKeyColumn(columnsA);
		String columnOidB = findKeyColumn(columnsB);
		
		String ida = tableA +"_"+columnOidA;
		String idb = tableB +"_"+columnOidB;

		
		StringBuilder sb = new StringBuilder();
		
		sb.append("SELECT ");
		sb.append('c').append('.').append('\"').append("dist").append('\"');
		
		addAllColumns(sb, columnsA, "a");
		addAllColumns(sb, columnsB, "b");
		
		String escapedFullNameA = schemaA+"."+tableA;
		String escapedFullNameB = schemaB+"."+tableB;
		String escapedFullNameDst = dstSchema+"."+dstTable;
		
		sb.append(" FROM ");
		
		sb.append(escapedFullNameA).append(" AS a, ");
		sb.append(escapedFullNameB).append(" AS b, ");	
		sb.append(escapedFullNameDst).append(" AS c");
		
		sb.append(" WHERE (c.").append(ida).append(" = ").append("a.").append(columnOidA);
		sb.append(" AND c.").append(idb).append(" = ").append("b.").append(columnOidB);
		sb.append(')');
		
		return sb.toString();		
	}
	
	/**
	 * Searches for the PK column 
	 *
	 * @param columns a <code>List</code>
	 * 
	 * @return a <code>String</code>
	 */
	public static String findKeyColumn(List<DbColumn> columns){
		int flags;
		for(DbColumn  c : columns){
			flags = c.getFlags();
			if(Utils.isPrimaryKey(flags)){
				return c.getName();
			}
		}
		return null;
	}
	
	/**
	 * Removes all the non word characters (keeps alphanumeric and _)
	 *
	 * @param data a <code>String</code>
	 * 
	 * @return a <code>String</code>
	 */
	public static String removeNonWordCharacters(String data){
		if(data == null){
			return null;
		}
		return data.replaceAll("\\W", "");
	}
	
	private static void addAllColumns(StringBuilder sb, List<DbColumn> columns, String prefix){
		
		for(DbColumn  c : columns){
			sb.append(", ").append(prefix).append('.').append('\"').append(c.getName()).append('\"');
		}
	}
	
	/**
	 * Checks if table name is valid (no spaces or ',' or ';' ...)
	 *
	 * @param tableName a <code>String</code>
	 * 
	 * @return a <code>boolean</code>
	 */
	public static boolean checkXMatchTableName(String tableName){
		if(tableName == null){
			return false;
		}
		if(tableName.startsWith("_")){
			return false;
		}
		return (XMATCH_TABLE_NAME.exec(tableName) != null);
	}
	
	/**
	 * Converts the provided URL from HTTP to HTTPS
	 *
	 * @param url a <code>String</code>
	 * 
	 * @return a <code>String</code>
	 */
	public static String convertToHttps(String url){
		
		if(url == null){
			return null;
		}
		
		if(url.startsWith("http://")){
			
			String httpsUrl = "https://" + url.substring("http://".length());
			if(httpsUrl.indexOf(":8080") > 0){
				httpsUrl = httpsUrl.replace(":8080", ":8443");
			}
			else if(httpsUrl.indexOf(":80") > 0){
				httpsUrl = httpsUrl.replaceFirst(":80(?=[/?]|$)", ":443");
			}	
			return httpsUrl;
		}
		else{
			return url;
		}
	}
	
	/**
	 * Launches a synchronous ADQL query on the provided table
	 *
	 * @param eventBus a <code>HandlerManager</code>
	 * @param table a <code>String</code>
	 */
	public static void launchQuickViewSyncQuery(HandlerManager eventBus, String table){
		
		if(eventBus == null){
			return ;
		}
		
		SearchInfo searchInfo = new SearchInfo();
		List<MetadataQuery> metadataQueryList = new ArrayList<MetadataQuery>();		
		
		List<String> humanReadableConditionList = new ArrayList<String>();	
	
		MetadataQuery metadataQuery = new MetadataQuery(table);		
		metadataQuery.setTopLimit(TapConstants.TABLE_QUICK_ROWS_VIEW_SIZE);
		metadataQuery.setSelectAttributes(new ArrayList<String>());			
		metadataQueryList.add(metadataQuery);
						
		searchInfo.setSearchFilterList(humanReadableConditionList);
		searchInfo.setMetadataQueryList(metadataQueryList);

		eventBus.fireEvent(new SearchRequestEvent(searchInfo));
	}
	
	/**
	 * Displays wait cursor
	 */
	public static void showWaitCursor(){
		showCursor(Style.Cursor.WAIT);
	}
	
	/**
	 * Displays default cursor
	 */
	public static void showDefaultCursor(){
		showCursor(Style.Cursor.DEFAULT);
	}
	
	/**
	 * Displays provided cursor
	 *
	 * @param type a <code>Cursor</code>
	 */
	public static void showCursor(Style.Cursor type){		
		CursorHandlerFactory.getHandler().showCursor(type);
	}
	
	/**
	 * Returns the jobId followed by generic information and sql query
	 *
	 * @param job a <code>TapJob</code>
	 * 
	 * @return a <code>String</code>
	 */
	public static String getJobTooltip(TapJob job){
		
		String adql = job.getAdql();
		
		String idToShow = UwsUtils.getJobIdToShow(job);
		
		if(isXmatch(adql)){
			return idToShow + "\n\n"+ getJobXMatchToShow(false, job);
		}
		else{
			String rows = UwsUtils.getJobRowsToShow(false, job);
			String size = UwsUtils.getJobSizeToShow(false, job);
			String time = UwsUtils.getJobTimeToShow(false, job);
			
			String separator = rows.isEmpty() && size.isEmpty() && time.isEmpty() ? "" : "\n";
	
			return idToShow + "\n"+ rows + "\n" + size + "\n" + time + "\n"+ separator + adql;			
		}		
	}
	
	
	/**
	 * Returns the jobId (surrounded by b) followed by generic information and sql query
	 *
	 * @param job a <code>TapJob</code>
	 * 
	 * @return a <code>String</code>
	 */
	public static String getJobFormattedSummary(TapJob job){
		
		String idToShow = "<b>"+UwsUtils.getJobIdToShow(job)+"</b>";
		
		String adql = job.getAdql();
		
		if(isXmatch(adql)){
			return idToShow + "<br/><br/>" + getJobXMatchToShow(true, job);
		}
		else{
			String rows = UwsUtils.getJobRowsToShow(true, job);
			String size = UwsUtils.getJobSizeToShow(true, job);
			String time = UwsUtils.getJobTimeToShow(true, job);
			
			String separator = rows.isEmpty() && size.isEmpty() && time.isEmpty() ? "" : "<br/>";
			
	
			return idToShow + "<br/><br/>"+ rows +"<br/>"+ size +"<br/>"+ time +"<br/>"
					+ separator+"<span style=\""+ 
					"color: #336699; font-weight: bold"+"\">Query:</span><br/>"+ SafeHtmlUtils.htmlEscape(adql);
		}
		
	}
	
	/**
	 * Text to show for the cross-match job
	 *
	 * @param includeStyle a <code>boolean</code>
	 * @param job a <code>TapJob</code>
	 * @return a <code>String</code>
	 */
	public static String getJobXMatchToShow(boolean includeStyle, TapJob job){
		String adql = job.getAdql();
		if(includeStyle){
			return "<span style=\"color: #336699; font-weight: bold\">Cross-Match</span>: "+ SafeHtmlUtils.htmlEscape(extractTablesFromXMatch(adql));
		}
		else{
			return "Cross-Match "+ extractTablesFromXMatch(adql);
		}
	}
		
	/**
	 * Constructs the unique key for cell delegate
	 *
	 * @param columnName a <code>String</code>
	 * @param ucd a <code>String</code>
	 * @return a <code>String</code>
	 */
	public static String getTableRowColumnDelegateKey(String columnName, String ucd){
		return (columnName == null ? "" : columnName) +'#'+ (ucd == null ? "" : ucd);
	}
	
}

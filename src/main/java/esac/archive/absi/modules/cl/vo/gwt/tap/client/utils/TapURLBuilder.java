/*
 * Builds the URLs and form strings that the TAP web client sends to its servlets: synchronous and
 * asynchronous queries, result translation, VOSpace export, target resolving, table upload,
 * removal and edit, task status, cross-match and public-table visibility. Every method is static
 * and keeps no state. Each one joins a caller-supplied context prefix with a path and parameters
 * taken from TapConstants. Paths such as "tap" are appended with no slash, so the prefix must
 * already end with one. Only the arguments passed through UrlHandlerFactory's encode are escaped;
 * all other arguments are appended exactly as given.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.utils;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.edit.EditTableUpdate;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.edit.TableUpdateColumn;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.url.UrlHandlerFactory;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsConstants;

import java.util.List;

/**
 * TAP URLs builder class.
 */
public class TapURLBuilder {

	/**
	 * @param tapContext
	 * @return
	 */
	public static String buildGetTapCapabilities(final String tapContext) {
		return new StringBuilder().append(tapContext).append("tap").toString();
	}

	/**
	 * @param context
	 * @param jobid
	 * @param resultsOffset
	 * @param pageSize
	 * @return
	 */
	public static String buildGetTranslationToJson(final String context,
			final String jobid, final int resultsOffset, final int pageSize) {
		// For jobid "j1", offset 40 and page size 20 this gives context +
		// "Transform?JOBID=j1&RESULTID=result&RESULTS_OFFSET=40&PAGESIZE=20&ALL_STRINGS=true";
		// only the jobid is encoded.
		return new StringBuilder()
			.append(context)
			.append(TapConstants.TRANSLATION_SERVLET)
			.append("?")
			.append(TapConstants.TRANSLATION_JOBID).append("=")
			.append(UrlHandlerFactory.getHandler().encode(jobid)).append("&")
			.append(TapConstants.TRANSLATION_RESULTID).append("=").append("result").append("&")
			.append(TapConstants.TRANSLATION_RESULTS_OFFSET).append("=").append(resultsOffset).append("&")
			.append(TapConstants.TRANSLATION_PAGE_SIZE).append("=").append(pageSize).append("&")
			.append(TapConstants.TRANSLATION_ALL_STRINGS).append("=").append("true")
			.toString();
	}

	/**
	 * The query argument is appended as is after '&', so the caller must pass a complete, already
	 * encoded key=value pair.
	 */
	public static String buildGetSimpleResults(final String context, final String urlEncodedAdqlQuery, final String softwareVersion) {
		return context 
				+ "tap/sync"
				+ "?TAPCLIENT=web-" + UrlHandlerFactory.getHandler().encode(softwareVersion)
				+ "&REQUEST=doQuery"
				+ "&LANG=ADQL"
				+ "&FORMAT=json&" + urlEncodedAdqlQuery;
	}

	public static String buildSendToVOSpace(final String tapContext, final String jobid, 
			final String location, final String fileName, final boolean overwrite, final String taskid) {
		// Only location and fileName are encoded; jobid and taskid are appended as given, and
		// overwrite becomes "true" or "false".
		return new StringBuilder().append(tapContext).append("sendToVOSpace")
				.append("?").append("JOBID").append("=").append(jobid).append("&")
				.append("LOCATION").append("=")
				.append(UrlHandlerFactory.getHandler().encode(location))
				.append("&").append("FILE_NAME").append("=")
				.append(UrlHandlerFactory.getHandler().encode(fileName))
				.append("&").append("OVERWRITE").append("=").append(overwrite)
				.append("&").append("TASKID").append("=").append(taskid)
				.toString();
	}


	/**
	 * Build query URL for target resolving 
	 * 
	 * @param identityServiceContext
	 * @param targetName
	 * @param resolver
	 * @return
	 */
	public static String buildTargetResolverURL(final String identityServiceContext,
			final String targetName, final TapConstants.TargetNameResolver resolver) {
		// TARGET_NAME_RESOLVER already ends in '?'; the resolver is sent by its enum name, giving
		// for example "TARGET_NAME=M31&RESOLVER_TYPE=SIMBAD".
		return new StringBuilder().append(identityServiceContext)
				.append(TapConstants.TARGET_NAME_RESOLVER)
				.append(TapConstants.SERVLET_PARAM_TARGET_NAME).append("=")
				.append(UrlHandlerFactory.getHandler().encode(targetName)).append("&")
				.append(TapConstants.SERVLET_PARAM_RESOLVER_TYPE).append("=")
				.append(UrlHandlerFactory.getHandler().encode(resolver.toString()))
			.toString();
	}

	/**
	 * Build query URL for target list file upload 
	 * 
	 * @param tapContext
	 * @return
	 */
	public static String buildTargetFileListSearchURL(
			final String tapContext) {
		// The result ends in '?', so the caller appends its parameters directly.
		return tapContext + TapConstants.FILE_UPLOAD_TARGET_NAME_LIST_SERVLET;
	}
	/**
	 * Build query URL for coordinates list file upload 
	 * 
	 * @param tapContext
	 * @return
	 */
	public static String buildEquatorialCoordinatesFileListSearchURL(
			final String tapContext) {
		return tapContext + TapConstants.FILE_UPLOAD_EQUATORIAL_COORDINATE_LIST_SERVLET;
	}

	/**
	 * Build URL for user table upload.
	 * @param tapContext
	 * @return
	 */
	public static String buildUploadUserTableURL(final String tapContext) {
		// Gives context + "Upload?"; the removal base URL below is the same but without the '?'.
		return new StringBuilder()
				.append(tapContext)
				.append(TapConstants.FILE_UPLOAD_TABLES_SERVLET)
				.append("?")
				.toString();
	}

	/**
	 * Build base URL for user table removal.
	 * @param context
	 * @return
	 */
	public static String buildRemoveUserTableBaseURL(final String context) {
		// buildRemoveUserTableRequestData produces the matching parameter string separately.
		return context + TapConstants.FILE_UPLOAD_TABLES_SERVLET;
	}

	/**
	 * @param tapContext
	 * @return
	 */
	public static String buildEditTableRequest(final String tapContext) {
		// Fixes ACTION=edit in the URL; the per-table data comes from buildEditTableRequestData.
		return new StringBuilder()
				.append(tapContext)
				.append(TapConstants.TABLE_TOOL_SERVLET)
				.append("?")
				.append(TapConstants.TABLE_TOOL_PARAM_ACTION).append("=").append(TapConstants.TABLE_TOOL_PARAM_ACTION_EDIT)
				.toString();
	}

	/**
	 * Flattens the updates into one key=value string; for example, task "t1" with table "s.t" and
	 * one column "ra" gives
	 * "TASKID=t1&NUMTABLES=1&TABLE0=s.t&TABLE0_NUMCOLS=1&TABLE0_COL0=ra&TABLE0_COL0_UCD=...&TABLE0_COL0_UTYPE=...&TABLE0_COL0_INDEXED=...&TABLE0_COL0_FLAGS=...".
	 * An empty list gives only TASKID and NUMTABLES=0.
	 */
	public static String buildEditTableRequestData(final String taskid, final List<EditTableUpdate> tablesToBeUpdated) {
		
		final int numTables = tablesToBeUpdated.size();
		final StringBuilder data = new StringBuilder();
		data.append(TapConstants.TABLE_TOOL_PARAM_TASKID).append('=').append(taskid);
		data.append('&').append(TapConstants.TABLE_TOOL_PARAM_NUM_TABLES).append('=').append(numTables);
		int indexTable = 0;
		for (EditTableUpdate editTableUpdate : tablesToBeUpdated) {
			final String tablePrefix = TapConstants.TABLE_TOOL_PARAM_PREFIX_TABLE + indexTable;
			data.append('&').append(tablePrefix).append('=').append(editTableUpdate.getTableName());
			// The count is taken from getNumColumns(); the loop below numbers columns from 0 in
			// the iteration order of getColumns().values().
			data.append('&').append(tablePrefix + TapConstants.TABLE_TOOL_PARAM_NUM_COLS).append('=').append(editTableUpdate.getNumColumns());
			int indexColumn = 0;
			for(TableUpdateColumn tableUpdateColumn : editTableUpdate.getColumns().values()) {
				final String colPrefix = tablePrefix + TapConstants.TABLE_TOOL_PARAM_PREFIX_COLUMN + indexColumn;
				data.append('&').append(colPrefix).append('=').append(tableUpdateColumn.getName());
				data.append('&').append(colPrefix + TapConstants.TABLE_TOOL_PARAM_SUFFIX_UCD).append('=').append(tableUpdateColumn.getUcd());
				data.append('&').append(colPrefix + TapConstants.TABLE_TOOL_PARAM_SUFFIX_UTYPE).append('=').append(tableUpdateColumn.getUtype());
				data.append('&').append(colPrefix + TapConstants.TABLE_TOOL_PARAM_SUFFIX_INDEXED).append('=').append(tableUpdateColumn.isIndexed());
				data.append('&').append(colPrefix + TapConstants.TABLE_TOOL_PARAM_SUFFIX_FLAGS).append('=').append(tableUpdateColumn.getFlags());
				indexColumn++;
			}
		// The table index advances once per table, after all of its columns are written, so the
		// next table gets the next number.
		indexTable++;
		}
		
		return data.toString();
	}

	/**
	 * @param table
	 * @param forceRemoval
	 * @return
	 */
	public static String buildRemoveUserTableRequestData(final String table, boolean forceRemoval) {
		// The table name is encoded and DELETE=TRUE is always present.
		String url = new StringBuilder().append(TapConstants.USER_TABLE_UPLOAD_TABLE_NAME).append("=")
				.append(UrlHandlerFactory.getHandler().encode(table))
				.append("&")
				.append(TapConstants.USER_TABLE_UPLOAD_DELETE).append("=TRUE")
				.toString();
		
		// Adds FORCE_REMOVAL only when requested, giving for example
		// "TABLE_NAME=x&DELETE=TRUE&FORCE_REMOVAL=TRUE".
		if (forceRemoval) {
			url = url + "&" + TapConstants.FORCE_TABLE_REMOVAL + "=TRUE";
		}
		
		return url;
	}

	/**
     * Build task identifier URL.
	 * @param context
	 * @return
	 */
	public static String buildGetTaskIdentifierURL(final String context) {
		return context + TapConstants.TASK_ID_SERVLET;
	}

	public static String buildGetTaskStatusURL(final String context, final String taskid, final String taskType) {
		// For example, taskid "42" and type UPLOAD give context +
		// "tap/tasks?TASKID=42&TASKTYPE=UPLOAD"; neither value is encoded.
		return new StringBuilder().append(context)
			.append("tap/tasks")
			.append("?").append(TapConstants.TASK_ID_PARAMETER).append("=").append(taskid).append("&")
			.append(TapConstants.TASK_TYPE_PARAMETER).append("=").append(taskType)
		.toString();
	}
	
	/**
	 * @param tapContext
	 * @return
	 */
	public static String buildCreateAsyncQueryUrl(final String tapContext) {
		// The matching parameter string comes from buildCreateAsyncQueryData.
		return tapContext + "tap/async";
	}

	/**
	 * @param jobName
	 * @param jobDescription
	 * @param query
	 * @param outputFormat
	 * @param softwareVersion
	 * @return
	 */
	public static String buildCreateAsyncQueryData(final String jobName, final String jobDescription,
			final String query, final UwsConstants.OutputFormat outputFormat, final String softwareVersion) {
		// PHASE=RUN asks the UWS service to start the job as soon as it is created. FORMAT uses
		// the enum's name(), and only the software version and the query are encoded.
		return new StringBuilder()
					.append("jobname=").append(jobName).append("&")
					.append("jobdescription").append("=").append(jobDescription)
					.append("&REQUEST=doQuery")
					.append("&LANG=ADQL")
					.append("&TAPCLIENT=web-")
					.append(UrlHandlerFactory.getHandler().encode(softwareVersion))
					.append("&FORMAT=").append(outputFormat.name())
					.append("&PHASE=RUN")
					.append("&QUERY=").append(UrlHandlerFactory.getHandler().encode(query))
					.toString();
	}

	/**
	 * @param tapContext
	 * @param tableXMatch
	 * @param tableA
	 * @param tableB
	 * @param radius
	 * @param userSchema
	 * @param softwareVersion
	 * @return
	 */
	public static String buildAsyncXMatchRequestSimple(final String tapContext,
			final String tableXMatch, final String tableA, final String tableB,
			final String radius, final String userSchema, final String softwareVersion) {
		
		String schemaXMatch = TapUtils.getSchemaFromTable(tableXMatch);
		if (schemaXMatch == null)
			schemaXMatch = userSchema;
		final String tableNameXmatch = TapUtils.getTableNameOnly(tableXMatch);
		
		final String schemaTableA = TapUtils.getSchemaFromTable(tableA);
		final String tableNameA = TapUtils.getTableNameOnly(tableA);
		final String schemaTableB = TapUtils.getSchemaFromTable(tableB);
		final String tableNameB = TapUtils.getTableNameOnly(tableB);
		
		// For schema s1 and table ta, schema s2 and table tb, radius "1.5" and cross-match table
		// "xm", this gives SELECT crossmatch_positional('s1','ta','s2','tb',1.5,'xm') FROM dual;
		// the radius is inserted without quotes as a number.
		final String query = "SELECT " + TapConstants.XMATCH_DATABASE_FUNCTION 
					+ "('" + schemaTableA + "','" + tableNameA + "',"
					+ "'" + schemaTableB + "','" + tableNameB + "'," 
					+ radius + ",'" + tableNameXmatch + "') FROM dual";
		// Every parameter goes in the URL; the job name is the bare cross-match table name, and
		// the whole query is encoded as a single value.
		return new StringBuilder().append(tapContext).append("tap/async?")
			.append("jobtype=").append("XMATCH").append("&")
			.append("jobname").append("=").append(tableNameXmatch)
			.append("&").append("TAPCLIENT=web-").append(UrlHandlerFactory.getHandler().encode(softwareVersion))
			.append("&").append("REQUEST=doQuery")
			.append("&").append("LANG=ADQL")
			.append("&").append("FORMAT=json")
			.append("&").append("PHASE=RUN")
			.append("&").append("QUERY=")
			.append(UrlHandlerFactory.getHandler().encode(query))
			.toString();
	}

	/**
	 * @param tapContext
	 * @param tableIds
	 * @return
	 */
	public static String buildViewPublicTable(final String tapContext, final String tableIds) {
		// tableIds is appended as given; this URL differs from buildHidePublicTables only in
		// ACTION=add instead of remove.
		return new StringBuilder().append(tapContext).append(TapConstants.PUBLIC_GROUP_SERVLET).append("?")
				.append(TapConstants.PUBLIC_GROUP_PARAM_ACTION).append("=").append(TapConstants.PUBLIC_GROUP_ACTION_PUBLIC_TABLES_VIEW).append("&")
				.append(TapConstants.PUBLIC_GROUP_PARAM_PUBLIC_TABLES).append("=")
				.append(tableIds).toString();
	}

	/**
	 * @param tapContext
	 * @param tableIds
	 * @return
	 */
	public static String buildHidePublicTables(final String tapContext,
			final String tableIds) {
		return new StringBuilder().append(tapContext).append(TapConstants.PUBLIC_GROUP_SERVLET).append("?")
				.append(TapConstants.PUBLIC_GROUP_PARAM_ACTION).append("=").append(TapConstants.PUBLIC_GROUP_ACTION_PUBLIC_TABLES_HIDE).append("&")
				.append(TapConstants.PUBLIC_GROUP_PARAM_PUBLIC_TABLES).append("=")
				.append(tableIds).toString();
	}

	/**
	 * @param tapContext
	 * @return
	 */
	public static String buildGetVisiblePublicItems(final String tapContext) {
		// Gives context + "PublicGroup?ACTION=list", with no pattern.
		return new StringBuilder().append(tapContext).append(TapConstants.PUBLIC_GROUP_SERVLET).append("?")
				.append(TapConstants.PUBLIC_GROUP_PARAM_ACTION).append("=").append(TapConstants.PUBLIC_GROUP_ACTION_GET_VISIBLE_PUBLIC_TABLES).toString();
	}

	/**
	 * @param context
	 * @return
	 */
	public static String getSearchForUsersUrlBase(final String context) {
		// Ends with "USER=" so the caller can append the search pattern.
		return new StringBuilder().append(context).append("tap/users?")
				.append(TapConstants.SHARE_PARAM_USER_PATTERN)
				.append("=")
				.toString();
	}


	/**
	 * @param context
	 * @return
	 */
	public static String getSearchForPublicTablesUrlBase(final String context) {
		// Ends with "PATTERN=" so the caller can append the table name pattern.
		return new StringBuilder().append(context).append(TapConstants.PUBLIC_GROUP_SERVLET).append("?")
				.append(TapConstants.PUBLIC_GROUP_PARAM_ACTION).append("=").append(TapConstants.PUBLIC_GROUP_ACTION_GET_ALL_PUBLIC_TABLES).append("&")
				.append(TapConstants.PUBLIC_GROUP_PARAM_TABLE_PATTERN).append("=")
				.toString();
	}

	/**
	 * @param tapContext
	 * @param fullQualifiedTables
	 * @return
	 */
	public static String getTapTablesRequest(final String tapContext, final String[] fullQualifiedTables) {
		// Joins the names with commas; the firstTime flag keeps a comma from appearing before the
		// first name. {"a.x","b.y"} gives "tap/tables?tables=a.x,b.y", and an empty array leaves
		// nothing after "tables=".
		final StringBuilder sb = new StringBuilder(tapContext);
		sb.append("tap/tables?tables=");
		boolean firstTime = true;
		for (final String t : fullQualifiedTables) {
			if (firstTime) {
				firstTime = false;
			} else {
				sb.append(',');
			}
			
			sb.append(t);
		}
		
		return sb.toString();
	}
	
	/**
	 * @param tapContext
	 * @param fullQualifiedTable
	 * @return
	 */
	public static String getTapTableRequest(final String tapContext, final String fullQualifiedTable) {
		// Unlike getTapTablesRequest, the single-table form also sends share_accessible=true.
		return new StringBuilder().append(tapContext)
				.append("tap/tables?tables=")
				.append(fullQualifiedTable)
				.append("&").append(TapConstants.PARAM_SHARED_ACCESSIBLE)
				.append("=true")
				.toString();
	}
}

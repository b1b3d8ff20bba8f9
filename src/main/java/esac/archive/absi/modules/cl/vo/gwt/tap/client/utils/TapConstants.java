/*
 * Holds the parameter keys, servlet path fragments and numeric codes that the TAP client uses when
 * it builds request URLs and form data, plus an enum of target name resolvers that can be looked
 * up by their display text. TapURLBuilder combines these constants with a caller's context prefix.
 * Path constants that end in '?' take parameters appended directly. The table tool prefixes and
 * suffixes are joined with running indexes to form per-table and per-column keys. The only state
 * is the enum's static lookup map, which is filled once when the enum class is initialised.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.utils;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class TapConstants {

	/**
	 * Both this path and the two file upload paths below end in '?', so the URL builder appends
	 * the first parameter with no separator of its own.
	 */
	final static public String TARGET_NAME_RESOLVER="servlet/target-resolver?";
	final static public String FILE_UPLOAD_TARGET_NAME_LIST_SERVLET="servlet/target-list-file-upload?";
	final static public String FILE_UPLOAD_EQUATORIAL_COORDINATE_LIST_SERVLET="servlet/eq-coord-list-file-upload?";
	final static public String SERVLET_PARAM_TARGET_NAME="TARGET_NAME";
	final static public String SERVLET_PARAM_RESOLVER_TYPE="RESOLVER_TYPE";
	
	/**
	 * Each constant carries the text shown to users; get() maps that text back to the constant.
	 */
	public static enum TargetNameResolver {
		SIMBAD("Simbad"), NED("NED"), GIVEN_BY_PROPOSER("Given by Proposer");

		private final String displayValue;

		private TargetNameResolver(final String displayValue) {
			this.displayValue = displayValue;
		}

		/**
		 * TapURLBuilder.buildTargetResolverURL sends the constant's name (for example SIMBAD), not
		 * this display text.
		 */
		public String getDisplayValue() {
			return displayValue;
		}

		/**
		 * The map is filled in the static block below rather than in the constructor, because enum
		 * constants are constructed before this static field is initialised.
		 */
		private final static Map<String, TargetNameResolver> targetNameResolverMap
			= new HashMap<String, TargetNameResolver>();

		static {
			// EnumSet.allOf walks the constants in declaration order; the three display texts are
			// distinct, so each text maps to exactly one constant.
			for (final TargetNameResolver v : EnumSet.allOf(TargetNameResolver.class)) {
				targetNameResolverMap.put(v.displayValue, v);
			}
		}
		
		/**
		 * The match is exact and case-sensitive: "Simbad" gives SIMBAD, while "simbad" or any
		 * unknown text gives null.
		 */
		public static TargetNameResolver get(final String displayValue) {
			return targetNameResolverMap.get(displayValue);
		}

	};

	/** Constants used for query parameters and metadata retrieval */
	public static final String PARAM_SHARED_ACCESSIBLE = "share_accessible";
	public static final String PARAM_SHARE_INFO = "share_info";
	
	/** Translation (format results) service constants */
	public static final String TRANSLATION_SERVLET = "Transform";
	/** Mandatory parameters */
	public static final String TRANSLATION_JOBID = "JOBID";
	/**
	 * TapURLBuilder.buildGetTranslationToJson always sets RESULTID to the literal "result" and
	 * fills the offset and page size from its arguments.
	 */
	public static final String TRANSLATION_RESULTID = "RESULTID";
	public static final String TRANSLATION_RESULTS_OFFSET = "RESULTS_OFFSET";
	public static final String TRANSLATION_PAGE_SIZE = "PAGESIZE";
	/** Optional paramters */
	public static final String TRANSLATION_ALL_STRINGS = "ALL_STRINGS";

	/** User table upload constants */
	public static final String USER_TABLE_UPLOAD_TABLE_NAME = "TABLE_NAME";
	public static final String USER_TABLE_UPLOAD_DELETE = "DELETE";
	/**
	 * The upload URL adds '?' to this name, while the removal base URL uses the bare name.
	 */
	public static final String FILE_UPLOAD_TABLES_SERVLET="Upload";
	public static final String FORCE_TABLE_REMOVAL="FORCE_REMOVAL";

	/** Table edit servlet */
	public static final String TABLE_TOOL_SERVLET = "TableTool";
	
	/**
	 * The same "ACTION" key also appears as SHARE_PARAM_ACTION and PUBLIC_GROUP_PARAM_ACTION.
	 */
	public static final String TABLE_TOOL_PARAM_ACTION = "ACTION";
	public static final String TABLE_TOOL_PARAM_ACTION_EDIT = "edit";
	public static final String TABLE_TOOL_PARAM_ACTION_RADEC = "radec";
	/** Table edit parameters */
	public static final String TABLE_TOOL_PARAM_NUM_TABLES = "NUMTABLES";
	/**
	 * Keys are built by joining these parts with indexes: table 0 gives TABLE0 and TABLE0_NUMCOLS,
	 * and its column 1 gives TABLE0_COL1, TABLE0_COL1_UCD, TABLE0_COL1_UTYPE, TABLE0_COL1_INDEXED
	 * and TABLE0_COL1_FLAGS.
	 */
	public static final String TABLE_TOOL_PARAM_PREFIX_TABLE = "TABLE";
	public static final String TABLE_TOOL_PARAM_TASKID = "TASKID";
	public static final String TABLE_TOOL_PARAM_NUM_COLS = "_NUMCOLS";
	public static final String TABLE_TOOL_PARAM_PREFIX_COLUMN = "_COL";
	public static final String TABLE_TOOL_PARAM_SUFFIX_UCD = "_UCD";
	public static final String TABLE_TOOL_PARAM_SUFFIX_UTYPE = "_UTYPE";
	public static final String TABLE_TOOL_PARAM_SUFFIX_INDEXED = "_INDEXED";
	public static final String TABLE_TOOL_PARAM_SUFFIX_FLAGS = "_FLAGS";

	/**	RADEC PARAMETER NAMES */
	public static final String TABLE_TOOL_PARAM_TAP_TABLE_FLAG_ID_RA = "ra";
	public static final String TABLE_TOOL_PARAM_TAP_TABLE_FLAG_ID_DEC = "dec";
	public static final String TABLE_TOOL_PARAM_TAP_TABLE_FLAG_ID_FLUX = "flux";
	public static final String TABLE_TOOL_PARAM_TAP_TABLE_FLAG_ID_MAG = "mag";
	public static final String TABLE_TOOL_PARAM_TAP_COLUMNS_TABLE_UCD = "ucd";
	public static final String TABLE_TOOL_PARAM_TAP_COLUMNS_TABLE_UTYPE = "utype";
	public static final String TABLE_TOOL_PARAM_TAP_COLUMNS_TABLE_FLAGS = "flags";
	public static final String TABLE_TOOL_PARAM_TAP_COLUMNS_TABLE_INDEXED = "indexed";
	public static final String TABLE_TOOL_PARAM_TABLENAME = "TABLENAME";
	public static final String TABLE_TOOL_PARAM_RA = "RA";
	public static final String TABLE_TOOL_PARAM_DEC = "DEC";
	
	/** X-MATCH service */
	public static final String XMATCH_SERVLET = "crossMatch";
	public static final String XMATCH_TABLE_PARAMETER = "TABLE_XMATCH";
	public static final String XMATCH_TABLE_A_PARAMETER = "TABLE_A";
	public static final String XMATCH_TABLE_B_PARAMETER = "TABLE_B";
	public static final String XMATCH_RADIUS_PARAMETER = "RADIUS";
	/**
	 * Name of the database function that buildAsyncXMatchRequestSimple places inside its ADQL
	 * SELECT.
	 */
	public static final String XMATCH_DATABASE_FUNCTION = "crossmatch_positional";
	
	/** IdManager related service */
	public static final String TASK_ID_SERVLET = "IdManager";
	/**
	 * Same text as TABLE_TOOL_PARAM_TASKID; the task status URL uses this constant together with
	 * TASK_TYPE_PARAMETER.
	 */
	public static final String TASK_ID_PARAMETER = "TASKID";
	public static final String TASK_TYPE_PARAMETER = "TASKTYPE";
	/**
	 * The task type values below are sent as the TASKTYPE parameter of the task status request.
	 */
	public static final String TASK_TYPE_UPLOAD = "UPLOAD";
	public static final String TASK_TYPE_PARSING_FILE = "PARSE";
	public static final String TASK_TYPE_INGESTION = "INGESTION";
	public static final String TASK_TYPE_XMATCH_CREATE = "XMATCH_CREATE";
	public static final String TASK_TYPE_XMATCH_ANALYZE = "XMATCH_ANALYZE";
	public static final String TASK_TYPE_XMATCH_TAP_UPDATE = "XMATCH_TAP_UPDATE";
	public static final String TASK_TYPE_TABLE_EDIT = "TABLE_EDIT";
	public static final String TASK_TYPE_VOSPACE_INIT = "VOSPACE_INIT";
	/** Job Identifier **/
	public static final String JOB_ID_PARAMETER = "JOBID";
	
	/** Shared resources service constants */
	public static final String SHARE_ACTION_GET_USERS = "get_users";
	public static final String SHARE_PARAM_ACTION = "ACTION";
	public static final String SHARE_PARAM_USER_PATTERN = "USER";
	/**
	 * A ready-made pair, "ACTION=get_users", joined at compile time from the two constants above.
	 */
	public static final String SHARE_PARAM_ACTION_GET_USERS = SHARE_PARAM_ACTION + "=" + SHARE_ACTION_GET_USERS;
	

	/**
	 * PublicGroup actions: list_all together with PATTERN searches tables, list returns visible
	 * tables, and add or remove together with TABLES shows or hides tables.
	 */
	public static final String PUBLIC_GROUP_SERVLET = "PublicGroup";
	public static final String PUBLIC_GROUP_ACTION_GET_ALL_PUBLIC_TABLES = "list_all";
	public static final String PUBLIC_GROUP_ACTION_GET_VISIBLE_PUBLIC_TABLES = "list";
	public static final String PUBLIC_GROUP_PARAM_ACTION = "ACTION";
	public static final String PUBLIC_GROUP_PARAM_TABLE_PATTERN = "PATTERN";
	public static final String PUBLIC_GROUP_ACTION_PUBLIC_TABLES_VIEW = "add";
	public static final String PUBLIC_GROUP_ACTION_PUBLIC_TABLES_HIDE = "remove";
	public static final String PUBLIC_GROUP_PARAM_PUBLIC_TABLES = "TABLES";

	/** Event bus numbers */
	public static final int TABLE_CREATED_EVENT = 4000;
	/**
	 * The event codes are consecutive, from 4000 (created) to 4002 (removed).
	 */
	public static final int TABLE_UPDATED_EVENT = 4001;
	public static final int TABLE_REMOVED_EVENT = 4002;

	/** Result related constants */
	public static final int DEFAULT_RESULTS_PAGE_SIZE = 20;
	/**
	 * Default page size and the upper limit on results for asynchronous queries.
	 */
	public static final int DEFAULT_RESULTS_ASYNC_MAX_NUMBER = 2000;

	/** Reserved schema names */
	public static final String SCHEMA_ROOT = "__root__";
	public static final String SCHEMA_PUBLIC = "public";
	public static final String SCHEMA_TAP = "tap_schema";
	public static final String SCHEMA_USER = "user_";
	
	/**
	 * Labels shown in the interface, kept separate from the reserved schema names above.
	 */
	public static final String PUBLIC_TABLES_SCHEMA_NAME_TO_SHOW = "Other";
	public static final String USER_TABLES_SCHEMA_NAME_TO_SHOW = "User tables";
	public static final String SHARED_ITEMS_TO_ME_NAME_TO_SHOW = "Shared to me";
	/**
	 * Happens to equal DEFAULT_RESULTS_PAGE_SIZE (20), but it is a separate constant and can be
	 * changed on its own.
	 */
	public static final int TABLE_QUICK_ROWS_VIEW_SIZE = 20;

}

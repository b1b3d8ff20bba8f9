/*
 * Runs GWT client tests of TAP and UWS helpers without a server. The tests cover table errors
 * shown in the error dialog, job documents parsed into TapJob objects, tooltip and summary texts,
 * cross-match rules, service URLs and request bodies, column flags and icons, and user, query and
 * table-name text helpers. gwtSetUp gives every test a TapJobCreator and no logged user.
 * jobDocument supplies one fixed job document whose format, type and query vary. The expected
 * strings fix exact formats, so any change to a URL or text layout must be matched here.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client;

import com.google.gwt.junit.client.GWTTestCase;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.edit.EditTableUpdate;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.edit.TableUpdateColumn;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.job.TapJob;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.job.TapJobCreator;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableData;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableError;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableMetadata;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TapColumn;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.Utils;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapConstants;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapURLBuilder;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapUtils;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.parser.metadata.xml.TapJobXmlParserHandler;
import esac.archive.absi.modules.cl.vo.gwt.tree.client.tree.TableTreeWidgetFunctions;
import esac.archive.absi.modules.cl.vo.gwt.tree.client.tree2.WidgetIconType;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.model.user.UserDetails;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.model.user.UserStatus;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.JobCreatorFactory;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsConstants;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsUtils;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.error.UwsErrorMsgItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The jobs that need no server: table errors, job documents and texts, URLs, flags and text helpers.
 */
public class TapRulesGwtTest extends GWTTestCase {

	/**
	 * A six-argument cross-match call whose first four quoted arguments form two schema.table
	 * names. testCrossMatchRules expects buildAsyncXMatchRequestSimple to produce exactly this
	 * query, URL-encoded, from the same parts.
	 */
	private static final String XMATCH = "SELECT crossmatch_positional('public','stars','user_alice','my_sources',1.5,'xm') FROM dual";

	@Override
	public String getModuleName() {
		return "esac.archive.absi.modules.cl.vo.gwt.tap.TapTest";
	}

	@Override
	protected void gwtSetUp() {
		JobCreatorFactory.setHandler(new TapJobCreator());
		UserStatus.setUserNotLogged();
	}

	/**
	 * Builds a completed job document with a fixed id, name, owner, start and end times 2.5 s
	 * apart, max duration 60, and one result of 12 rows and 2048 bytes. Only the format, jobtype
	 * and query parameters vary. The query is inserted without escaping, so callers must write XML
	 * entities themselves, as testJobTextForDisplay does with &lt;.
	 */
	private static String jobDocument(String format, String type, String query) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<uws:job xmlns:uws=\"http://www.ivoa.net/xml/UWS/v1.0\" xmlns:xlink=\"http://www.w3.org/1999/xlink\""
				+ " xmlns:esatapplus=\"http://esa.int/xml/EsaTapPlus\"><uws:jobId>1797A</uws:jobId><uws:name>xm</uws:name>"
				+ "<uws:ownerId>alice</uws:ownerId><uws:phase>COMPLETED</uws:phase>"
				+ "<uws:startTime>2026-12-17T10:00:01Z</uws:startTime><uws:endTime>2026-12-17T10:00:03.500Z</uws:endTime>"
				+ "<uws:executionDuration>60</uws:executionDuration><uws:parameters>"
				+ "<uws:parameter id=\"query\">" + query + "</uws:parameter>"
				+ "<uws:parameter id=\"format\">" + format + "</uws:parameter>"
				+ "<uws:parameter id=\"jobtype\">" + type + "</uws:parameter></uws:parameters>"
				+ "<uws:results><uws:result id=\"result\" xlink:href=\"http://127.0.0.1/r\" esatapplus:rows=\"12\""
				+ " esatapplus:size=\"2048\" mime-type=\"application/json\"/></uws:results></uws:job>";
	}

	/** The text of the error dialog GWT shows, null when none is shown. */
	public static native String dialogText() /*-{
		var label = $doc.querySelector('.gwt-DialogBox .gwt-Label');
		return label == null ? null : label.textContent;
	}-*/;

	public void testTableErrorsShowTheirMessage() {
		TableData tableData = new TableData("ctx/", null, null);
		tableData.setErrorAssociatedToTable("public.stars", new UwsErrorMsgItem("first"), null);
		// A second error for the same table replaces the first, so the dialog must show this later
		// message.
		tableData.setErrorAssociatedToTable("public.stars", new UwsErrorMsgItem("Table is locked"), null);
		assertTrue(tableData.hasErrorAssociated("public.stars"));
		assertFalse(tableData.hasErrorAssociated("public.obs"));
		TableError error = tableData.getErrorAssociated("public.stars");
		// With no handler set, the default one in UwsMessageDialogHandlerFactory puts the text in
		// a Label inside a DialogBox, which is what dialogText reads.
		error.displayError();
		assertEquals("Table is locked", dialogText());
		// Clearing returns the stored error object itself and removes it.
		assertSame(error, tableData.clearErrorAssociated("public.stars"));
		assertFalse(tableData.hasErrorAssociated("public.stars"));
	}

	public void testJobDocumentToTapJob() {
		// Two parser classes, one from utils.parser.metadata.xml and one from utils.xml below, are
		// run on the same document shape and must agree.
		TapJob job = (TapJob) new TapJobXmlParserHandler().parseJob(jobDocument("json", "XMATCH", XMATCH));
		assertEquals("1797A", job.getId());
		assertEquals("xm", job.getName());
		assertEquals("alice", job.getOwner());
		// The status is the phase's index in the UwsUtils list, which is 3 for COMPLETED.
		assertEquals(UwsUtils.getJobStatusCode("COMPLETED"), job.getStatus());
		assertEquals(XMATCH, job.getAdql());
		assertEquals(UwsConstants.OutputFormat.json, job.getDataOutputFormat());
		assertEquals(12, job.getResultRows());
		assertEquals(2048, job.getResultSize());
		assertEquals(60, job.getMaxDuration());
		// The two epoch values are 2500 ms apart, matching the half second in the end time; the
		// 2.5 s in the tooltip test comes from this gap.
		assertEquals(1797501601000L, job.getStartTime().getTime());
		assertEquals(1797501603500L, job.getEndTime().getTime());
		// A jobtype of XMATCH marks the job both as a cross-match and as needing a table refresh.
		assertTrue(job.isXmatch());
		assertTrue(job.needRefreshTables());

		TapJob older = new TapJob("1797A");
		older.setAdql("SELECT 1");
		// UwsJob.update has no query field, so this checks that the TapJob update also carries
		// over the query and with it the cross-match state.
		older.update(job);
		assertEquals(XMATCH, older.getAdql());
		assertTrue(older.isXmatch());

		TapJob search = (TapJob) new esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.xml.TapJobXmlParserHandler()
				.parseJob(jobDocument("csv", "search", "SELECT 1"));
		assertEquals(UwsConstants.OutputFormat.csv, search.getDataOutputFormat());
		assertFalse(search.isXmatch());
		assertFalse(search.needRefreshTables());
	}

	public void testUnknownOutputFormatInAJobDocument() {
		// fits is not an OutputFormat name, so the format must come out null while the rest of the
		// job still parses.
		TapJob job = (TapJob) new TapJobXmlParserHandler().parseJob(jobDocument("fits", "SEARCH", "SELECT 1"));
		assertEquals("1797A", job.getId());
		assertNull(job.getDataOutputFormat());
		TapJob older = (TapJob) new esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.xml.TapJobXmlParserHandler()
				.parseJob(jobDocument("fits", "SEARCH", "SELECT 1"));
		assertEquals("1797A", older.getId());
		assertNull(older.getDataOutputFormat());
	}

	public void testJobTextForDisplay() {
		// The escaped &lt; in the document must come back as < in the plain-text tooltip.
		TapJob job = (TapJob) new TapJobXmlParserHandler().parseJob(jobDocument("JSON", "SEARCH", "SELECT * FROM public.stars WHERE mag &lt; 5"));
		// Traced: id and name give 1797A (xm); rows give 12; the size is 2048 / 1024 = 2.0,
		// formatted with 0.# as 2 KB; the time is 2500 / 1000 = 2.5, formatted with 0.### as 2.5
		// s; then a blank line and the query.
		assertEquals("1797A (xm)\nRows: 12\nSize: 2 KB\nExecution time: 2.5 s\n\nSELECT * FROM public.stars WHERE mag < 5",
				TapUtils.getJobTooltip(job));
		String summary = TapUtils.getJobFormattedSummary(job);
		assertTrue(summary, summary.startsWith("<b>1797A (xm)</b><br/><br/>"));
		// The HTML summary escapes < again as &lt; and wraps its labels in styled spans.
		assertTrue(summary, summary.endsWith("\">Query:</span><br/>SELECT * FROM public.stars WHERE mag &lt; 5"));

		// This job is built by hand with no rows, size or times, so those lines drop out of the
		// tooltip and the cross-match tables take the place of the query.
		TapJob xmatch = new TapJob("9", "xm");
		xmatch.setAdql(XMATCH);
		assertEquals("9 (xm)\n\nCross-Match public.stars - user_alice.my_sources", TapUtils.getJobTooltip(xmatch));
		// Unlike the UwsUtils labels, here the colon sits outside the styled span.
		assertEquals("<span style=\"color: #336699; font-weight: bold\">Cross-Match</span>: public.stars - user_alice.my_sources",
				TapUtils.getJobXMatchToShow(true, xmatch));
		assertTrue(TapUtils.getJobFormattedSummary(xmatch).endsWith("Cross-Match</span>: public.stars - user_alice.my_sources"));
	}

	public void testExtractTablesFromMalformedXMatch() {
		assertEquals("", TapUtils.extractTablesFromXMatch(null));
		assertEquals("", TapUtils.extractTablesFromXMatch("SELECT 1"));
		// Fewer than four quoted arguments give an empty string, while any function name with four
		// is accepted, as the f(...) case shows.
		assertEquals("", TapUtils.extractTablesFromXMatch("SELECT crossmatch_positional('a','b','c')"));
		assertEquals("a.b - c.d", TapUtils.extractTablesFromXMatch("f('a','b','c','d',1)"));
	}

	public void testCrossMatchRules() {
		UserStatus.setUserLogged("alice", null);
		String url = TapURLBuilder.buildAsyncXMatchRequestSimple("ctx/", "xm", "public.stars", "user_alice.my_sources",
				"1.5", TapUtils.getUserSchema(), "1.0");
		// Spaces become +, commas become %2C and quotes stay as they are. jobtype, jobname and a
		// client tag built from the version argument come first.
		assertEquals("ctx/tap/async?jobtype=XMATCH&jobname=xm&TAPCLIENT=web-1.0&REQUEST=doQuery&LANG=ADQL&FORMAT=json"
				+ "&PHASE=RUN&QUERY=SELECT+crossmatch_positional('public'%2C'stars'%2C'user_alice'%2C'my_sources'%2C1.5%2C'xm')"
				+ "+FROM+dual", url);
		assertTrue(TapUtils.isXmatch(XMATCH));
		assertFalse(TapUtils.isXmatch(null));
		assertTrue(TapUtils.getDisableAllActionsForJob(XMATCH));
		assertEquals(Arrays.asList("public.stars", "user_alice.my_sources"), TapUtils.getTablesForXmatchQuery(XMATCH));
		// Too few quoted arguments give null here, not an empty list.
		assertNull(TapUtils.getTablesForXmatchQuery("SELECT f('a','b') FROM dual"));
		// Rejected names: one with a leading underscore, one with a space, one with a capital
		// first letter, and null.
		assertTrue(TapUtils.checkXMatchTableName("xm_2"));
		assertFalse(TapUtils.checkXMatchTableName("_xm"));
		assertFalse(TapUtils.checkXMatchTableName("xm 2"));
		assertFalse(TapUtils.checkXMatchTableName("Xm"));
		assertFalse(TapUtils.checkXMatchTableName(null));
	}

	public void testServiceUrlsAndBodies() {
		String ctx = "http://h/ctx/";
		assertEquals(ctx + "tap", TapURLBuilder.buildGetTapCapabilities(ctx));
		// Values are form-encoded, so the space in the job id becomes +.
		assertEquals(ctx + "Transform?JOBID=1+2&RESULTID=result&RESULTS_OFFSET=40&PAGESIZE=20&ALL_STRINGS=true",
				TapURLBuilder.buildGetTranslationToJson(ctx, "1 2", 40, 20));
		assertEquals(ctx + "tap/sync?TAPCLIENT=web-1.0&REQUEST=doQuery&LANG=ADQL&FORMAT=json&QUERY=x",
				TapURLBuilder.buildGetSimpleResults(ctx, "QUERY=x", "1.0"));
		assertEquals(ctx + "sendToVOSpace?JOBID=j&LOCATION=%2Fa+b&FILE_NAME=f.xml&OVERWRITE=true&TASKID=t",
				TapURLBuilder.buildSendToVOSpace(ctx, "j", "/a b", "f.xml", true, "t"));
		assertEquals(ctx + "servlet/target-resolver?TARGET_NAME=M+31&RESOLVER_TYPE=SIMBAD",
				TapURLBuilder.buildTargetResolverURL(ctx, "M 31", TapConstants.TargetNameResolver.get("Simbad")));
		assertNull(TapConstants.TargetNameResolver.get("SIMBAD"));
		assertEquals(ctx + "servlet/target-list-file-upload?", TapURLBuilder.buildTargetFileListSearchURL(ctx));
		assertEquals(ctx + "servlet/eq-coord-list-file-upload?", TapURLBuilder.buildEquatorialCoordinatesFileListSearchURL(ctx));
		assertEquals(ctx + "Upload?", TapURLBuilder.buildUploadUserTableURL(ctx));
		assertEquals(ctx + "Upload", TapURLBuilder.buildRemoveUserTableBaseURL(ctx));
		// Passing true adds FORCE_REMOVAL=TRUE; the table name is form-encoded as well.
		assertEquals("TABLE_NAME=user_a.t+1&DELETE=TRUE&FORCE_REMOVAL=TRUE", TapURLBuilder.buildRemoveUserTableRequestData("user_a.t 1", true));
		assertEquals("TABLE_NAME=t&DELETE=TRUE", TapURLBuilder.buildRemoveUserTableRequestData("t", false));
		assertEquals(ctx + "TableTool?ACTION=edit", TapURLBuilder.buildEditTableRequest(ctx));
		assertEquals(ctx + "IdManager", TapURLBuilder.buildGetTaskIdentifierURL(ctx));
		assertEquals(ctx + "tap/tasks?TASKID=7&TASKTYPE=UPLOAD", TapURLBuilder.buildGetTaskStatusURL(ctx, "7", TapConstants.TASK_TYPE_UPLOAD));
		assertEquals(ctx + "tap/async", TapURLBuilder.buildCreateAsyncQueryUrl(ctx));
		assertEquals("jobname=j&jobdescription=d&REQUEST=doQuery&LANG=ADQL&TAPCLIENT=web-1.0&FORMAT=votable&PHASE=RUN"
				+ "&QUERY=SELECT+*+FROM+t", TapURLBuilder.buildCreateAsyncQueryData("j", "d", "SELECT * FROM t",
				UwsConstants.OutputFormat.votable, "1.0"));
		assertEquals(ctx + "PublicGroup?ACTION=add&TABLES=1,2", TapURLBuilder.buildViewPublicTable(ctx, "1,2"));
		assertEquals(ctx + "PublicGroup?ACTION=remove&TABLES=3", TapURLBuilder.buildHidePublicTables(ctx, "3"));
		assertEquals(ctx + "PublicGroup?ACTION=list", TapURLBuilder.buildGetVisiblePublicItems(ctx));
		assertEquals(ctx + "tap/users?USER=", TapURLBuilder.getSearchForUsersUrlBase(ctx));
		assertEquals(ctx + "PublicGroup?ACTION=list_all&PATTERN=", TapURLBuilder.getSearchForPublicTablesUrlBase(ctx));
		assertEquals(ctx + "tap/tables?tables=a.t,b.u", TapURLBuilder.getTapTablesRequest(ctx, new String[] {"a.t", "b.u"}));
		assertEquals(ctx + "tap/tables?tables=a.t&share_accessible=true", TapURLBuilder.getTapTableRequest(ctx, "a.t"));

		EditTableUpdate update = new EditTableUpdate("user_a.t");
		update.addColumn(new TableUpdateColumn("ra", "pos.eq.ra", "u", true, 1));
		// A second column with the same name replaces the first, so the count stays 1 and the body
		// carries the later UCD and flags 17.
		update.addColumn(new TableUpdateColumn("ra", "pos.eq.ra;meta.main", "u", true, 17));
		assertEquals(1, update.getNumColumns());
		EditTableUpdate empty = new EditTableUpdate("user_a.u");
		assertEquals("TASKID=5&NUMTABLES=2&TABLE0=user_a.t&TABLE0_NUMCOLS=1&TABLE0_COL0=ra&TABLE0_COL0_UCD=pos.eq.ra;meta.main"
				+ "&TABLE0_COL0_UTYPE=u&TABLE0_COL0_INDEXED=true&TABLE0_COL0_FLAGS=17&TABLE1=user_a.u&TABLE1_NUMCOLS=0",
				TapURLBuilder.buildEditTableRequestData("5", Arrays.asList(update, empty)));
		// An empty list still sends the task id and a table count of 0.
		assertEquals("TASKID=5&NUMTABLES=0", TapURLBuilder.buildEditTableRequestData("5", new ArrayList<EditTableUpdate>()));
	}

	public void testColumnFlagsTableTypesAndIcons() {
		assertEquals(3, Utils.convertTapTableFlag("3"));
		// Numeric text is not trimmed, so a leading space gives 0, while flag names are trimmed
		// and matched ignoring case.
		assertEquals(0, Utils.convertTapTableFlag(" 3"));
		assertEquals(0, Utils.convertTapTableFlag(null));
		assertEquals(Utils.TAP_COLUMN_TABLE_FLAG_DEC, Utils.convertTapTableFlag(" DEC "));
		assertEquals(Utils.TAP_COLUMN_TABLE_FLAG_PK, Utils.convertTapTableFlag("pk"));
		assertEquals(11 + 16, Utils.convertTapTableFlag(Utils.getFlagIds(11 + 16)));
		assertEquals(11, Utils.convertTapTableFlag("ra,dec,,mag"));
		assertEquals(2, Utils.convertTapTableFlag("ra,ra"));
		assertEquals("ra,dec,mag,pk", Utils.getFlagIds(11 + 16 + 32));
		// 32 has no name in getFlagIds, so it is left out of the list.
		assertEquals("", Utils.getFlagIds(32));
		assertTrue(Utils.isRaOrDec(2));
		assertFalse(Utils.isRaOrDec(4));
		assertTrue(Utils.isPrimaryKey(17));
		assertTrue(Utils.isColumnDescUrlLinkRequired(33));
		assertFalse(Utils.isRaDecFound(null));

		assertEquals(TableTreeWidgetFunctions.WidgetIconType.Xmatch, Utils.getWidgetIconType(3, false));
		assertEquals(TableTreeWidgetFunctions.WidgetIconType.RaDecShared, Utils.getWidgetIconType(1, true));
		assertEquals(TableTreeWidgetFunctions.WidgetIconType.NormalShared, Utils.getWidgetIconType(0, true));
		assertTrue(Utils.isCorrectIconType(TableTreeWidgetFunctions.WidgetIconType.Normal, false));
		assertFalse(Utils.isCorrectIconType(TableTreeWidgetFunctions.WidgetIconType.Normal, true));
		assertFalse(Utils.isCorrectIconType(null, false));
		assertEquals(WidgetIconType.XmatchShared, Utils.getWidgetIconType2(2, true));
		assertEquals(WidgetIconType.RaDec, Utils.getWidgetIconType2(1, false));
		assertTrue(Utils.isCorrectIconType2(WidgetIconType.RaDecShared, true));
		assertFalse(Utils.isCorrectIconType2(WidgetIconType.RaDecShared, false));
	}

	public void testQueryAndNameText() {
		// A leading -- comment line is dropped.
		assertEquals("SELECT * FROM t", TapUtils.extractQueryOnly("-- my query\nSELECT * FROM t"));
		// The comment line is dropped first and the text is then cut to the given length, so 6
		// gives select; a length past the end returns the text whole.
		assertEquals("select", TapUtils.extractSubQuery("-- q\nselect * from t", 6));
		assertEquals("no query", TapUtils.extractSubQuery("no query", 50));
		assertNull(TapUtils.extractQueryOnly(null));
		// gwtSetUp logged the user out, so the schema is built from a null name and there is no
		// title.
		assertEquals("user_null", TapUtils.getUserSchema());
		assertNull(TapUtils.getUserTitle());
		UserStatus.setUserLogged("alice", null);
		assertEquals("user_alice", TapUtils.getUserSchema());
		assertEquals("alice", TapUtils.getUserTitle());
		UserStatus.setUserLogged("alice", new UserDetails("Alice A."));
		// With details set, the title is the display name followed by the login in parentheses.
		assertEquals("Alice A. (alice)", TapUtils.getUserTitle());
		// Only the user_ prefix is stripped; other schemas come back unchanged.
		assertEquals("bob", TapUtils.getUserFromUserSchema("user_bob"));
		assertEquals("public", TapUtils.getUserFromUserSchema("public"));
		// Everything before the last dot is the schema; a name with no dot has none.
		assertEquals("s.x", TapUtils.getSchemaFromTable("s.x.t"));
		assertNull(TapUtils.getSchemaFromTable("t"));
		assertEquals("t", TapUtils.getTableNameOnly("s.x.t"));
		// Ports 8080 and 80 map to 8443 and 443. Any other port, or no port, is kept, and non-http
		// URLs are returned unchanged.
		assertEquals("https://h:8443/a", TapUtils.convertToHttps("http://h:8080/a"));
		assertEquals("https://h:443/a", TapUtils.convertToHttps("http://h:80/a"));
		assertEquals("https://arch.test:8081/tap", TapUtils.convertToHttps("http://arch.test:8081/tap"));
		assertEquals("https://h/a", TapUtils.convertToHttps("http://h/a"));
		assertEquals("ftp://h", TapUtils.convertToHttps("ftp://h"));
		// Quotes and spaces are removed, while letters, digits and underscores stay.
		assertEquals("ab_1", TapUtils.removeNonWordCharacters("'a b_1'"));
		assertEquals("ra#pos.eq.ra", TapUtils.getTableRowColumnDelegateKey("ra", "pos.eq.ra"));
		assertEquals("#", TapUtils.getTableRowColumnDelegateKey(null, null));

		List<TapColumn> columns = new ArrayList<TapColumn>();
		// A unit of NULL, in any case and with surrounding spaces, counts as no unit.
		columns.add(column("access_url", " NULL ", "meta.ref.url"));
		columns.add(column("preview", "kB", "meta.ref.url"));
		columns.add(column("name", null, "null"));
		TableMetadata metadata = new TableMetadata(columns);
		assertNull(metadata.getColumnUnits(0));
		assertEquals("kB", metadata.getColumnUnits(1));
		// A URL UCD gives a link name: Datalink for access_url and Open link for other columns. A
		// UCD whose text is null is treated as no UCD.
		assertEquals("Datalink", metadata.getColumnLinkName(0));
		assertEquals("Open link", metadata.getColumnLinkName(1));
		assertNull(metadata.getColumnLinkName(2));
		assertNull(metadata.getColumnUcd(2));
	}

	/**
	 * Builds a char column of array size * with no description, varying only name, unit and UCD.
	 */
	private static TapColumn column(final String name, final String unit, final String ucd) {
		return new TapColumn() {
			public void initialize() {
			}
			public String getName() {
				return name;
			}
			public String getDataType() {
				return "char";
			}
			public String getArraySize() {
				return "*";
			}
			public String getUcd() {
				return ucd;
			}
			public String getUnit() {
				return unit;
			}
			public String getDescription() {
				return null;
			}
		};
	}
}

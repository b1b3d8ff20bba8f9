package esac.archive.absi.modules.cl.vo.gwt.tap.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Document;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.junit.client.GWTTestCase;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.events.SearchRequestEvent;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.share.ShareData;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.DbTableClickHandler;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableData;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbColumn;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbSchema;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbTable;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.Utils;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.xml.XmlDbTable;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapUtils;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.parser.metadata.TapExternalLinkInfo;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.model.user.UserStatus;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.query.MetadataQuery;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.search.TreeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The jobs that talk to the TAP stand-in: table tree, columns, completion, shares, details and
 * quick view, cross-match queries.
 */
public class TapServiceGwtTest extends GWTTestCase {

	private static final int TIMEOUT = 20000;
	/**
	 * Set either by loadTables or directly by a test; the listeners read it back once the server
	 * has answered.
	 */
	private TableData tableData;

	@Override
	public String getModuleName() {
		return "esac.archive.absi.modules.cl.vo.gwt.tap.TapTest";
	}

	@Override
	protected void gwtSetUp() {
		// Runs before each test, so every test starts signed in; the anonymous test signs out for
		// itself.
		UserStatus.setUserLogged("alice", null);
	}

	private void loadTables(Runnable then) {
		tableData = new TableData(GWT.getModuleBaseURL(), new TapExternalLinkInfo("http://docs", "_blank", "More", true),
				(info, table) -> info.add(new TreeInfo("Archive", "extra for " + table)));
		// The listener is registered before the load starts, so the answer cannot arrive unheard.
		tableData.addTableListener(then::run);
		// True means a load was started; the failing-answer test shows that a second call made
		// while one is running gives false.
		assertTrue(tableData.doLoadTableTreeFromServer());
		delayTestFinish(TIMEOUT);
	}

	private void loadColumns(final String table, final Runnable then) {
		// Column listeners hear every table whose columns load and stay registered. The name
		// filter keeps the public.stars listener from running again when the cross-match test
		// later loads user_alice.my_sources.
		tableData.addTableColumnsListener(name -> {
			if (name.equals(table)) {
				then.run();
			}
		});
		tableData.loadColumnsForTable(table);
	}

	private static List<String> titles(List<DbSchema> schemas) {
		List<String> titles = new ArrayList<String>();
		for (DbSchema schema : schemas) {
			titles.add(schema.getTitle());
		}
		return titles;
	}

	private static List<String> names(List<DbColumn> columns) {
		List<String> names = new ArrayList<String>();
		for (DbColumn column : columns) {
			names.add(column.getName());
		}
		return names;
	}

	public void testTableTree() {
		loadTables(() -> {
			Map<String, List<DbSchema>> groups = tableData.getDbSchemas();
			// The assertion depends on the map's iteration order, which must put the Surveys group
			// ahead of __root__.
			assertEquals(Arrays.asList("Surveys", "__root__"), new ArrayList<String>(groups.keySet()));
			// These are display titles, not schema names: public shows as Other, and bob's shared
			// schema as Shared to me (bob).
			assertEquals(Arrays.asList("Catalogs", "Other", "Private data", "User tables", "Shared to me (bob)"),
					titles(groups.get("__root__")));
			assertEquals("surveys", groups.get("Surveys").get(0).getName());
			assertNull(tableData.getDbSchema("tap_schema"));
			Set<Integer> ids = new HashSet<Integer>();
			for (List<DbSchema> schemas : groups.values()) {
				for (DbSchema schema : schemas) {
					for (DbTable table : schema.getTables()) {
						// Set.add returns false for an id already seen, so a repeated id fails
						// here; the cast requires every tree table to be an XmlDbTable.
						assertTrue(ids.add(((XmlDbTable) table).getId()));
					}
				}
			}
			// Six distinct ids across all groups, and none of them -1.
			assertEquals(6, ids.size());
			assertFalse(ids.contains(-1));
			finishTest();
		});
	}

	public void testFailingTablesAnswerStillTellsListenersAndOneLoadRunsAtATime() {
		final int[] told = {0};
		// The missing/ path makes the tree request fail; a null link info and a null details
		// callback are accepted.
		tableData = new TableData(GWT.getModuleBaseURL() + "missing/", null, null);
		tableData.addTableListener(() -> {
			// Counts listener calls; the check below needs this to be the first one.
			told[0]++;
			assertNull(tableData.getDbSchemas());
			assertNull(tableData.getKeyword("public.stars."));
			assertFalse(tableData.areTableColumnsLoaded("public.stars"));
			assertEquals(1, told[0]);
			finishTest();
		});
		assertTrue(tableData.doLoadTableTreeFromServer());
		// The first load's answer cannot have arrived yet, because the test has not yielded, so
		// this call must be refused.
		assertFalse(tableData.doLoadTableTreeFromServer());
		delayTestFinish(TIMEOUT);
	}

	public void testColumnsOnDemand() {
		loadTables(() -> {
			assertFalse(tableData.areTableColumnsLoaded("public.stars"));
			loadColumns("public.stars", () -> {
				assertEquals(Arrays.asList("source_id", "ra", "dec", "name", "mag", "variable"),
						names(tableData.getColumnsForTable("public.stars")));
				assertTrue(tableData.areTableColumnsLoaded("public.stars"));
				assertFalse(tableData.areTableColumnsLoaded("catalogs.obs"));
				// The same list object, so columns loaded through TableData are the table's own
				// columns.
				assertSame(tableData.getColumnsForTable("public.stars"), tableData.getTable("public.stars").getColumns());
				assertEquals("Other", tableData.getDbSchema("public").getTitle());
				assertEquals(Collections.singleton("user_alice.my_sources"), tableData.getUserQualifiedTableNames("user_alice"));
				// Inside the listener the body still shows the wait cursor; the deferred command
				// below sees it back at default once the current event is done.
				assertEquals("wait", Document.get().getBody().getStyle().getCursor());
				Scheduler.get().scheduleDeferred(() -> {
					assertEquals("default", Document.get().getBody().getStyle().getCursor());
					// the answer names public.stars: nothing is loaded for public.STARS, and its load ends
					tableData.loadColumnsForTable("public.STARS");
					// A fixed-delay command repeats while it returns true, so this polls every 50
					// ms until the wait cursor is gone, which marks the end of the load.
					Scheduler.get().scheduleFixedDelay(() -> {
						if ("wait".equals(Document.get().getBody().getStyle().getCursor())) {
							return true;
						}
						assertFalse(tableData.areTableColumnsLoaded("public.STARS"));
						finishTest();
						return false;
					}, 50);
				});
			});
		});
	}

	public void testCompletionAtEachLevel() {
		// Column completion further down reads the columns of public.stars, so they are loaded
		// first.
		loadTables(() -> loadColumns("public.stars", () -> {
			// Matching ignores case: PU completes to public.
			assertEquals(Arrays.asList("public"), tableData.getKeyword("PU"));
			// No schema starts with an underscore, which gives an empty list rather than null.
			assertEquals(Collections.emptyList(), tableData.getKeyword("_"));
			assertTrue(tableData.getKeyword(" ").containsAll(Arrays.asList("public", "user_bob", "surveys")));
			assertEquals(Arrays.asList("stars"), tableData.getKeyword("public.S"));
			assertEquals(Arrays.asList("stars"), tableData.getKeyword("public."));
			assertEquals(Arrays.asList("ra"), tableData.getKeyword("public.stars.r"));
			assertEquals(6, tableData.getKeyword("public.stars.").size());
			// A table that is not known gives null, unlike the empty list for a path deeper than a
			// column.
			assertNull(tableData.getKeyword("catalogs.nosuch."));
			assertEquals(Collections.emptyList(), tableData.getKeyword("public.stars.ra.x"));
			finishTest();
		}));
	}

	public void testSharedDataSignedIn() {
		tableData = new TableData(GWT.getModuleBaseURL(), null, null);
		// No tree load is started on tableData, yet user_bob.obs_bob is present afterwards, so
		// ShareData's load also fills the TableData it is given.
		final ShareData shareData = new ShareData(GWT.getModuleBaseURL(), tableData);
		shareData.addListener((dataLoaded, stillLoading) -> {
			assertEquals(7, dataLoaded);
			assertFalse(stillLoading);
			assertEquals("g1", shareData.findGroupByTitle("Team").getGroupid());
			// Title lookup is case-sensitive.
			assertNull(shareData.findGroupByTitle("team"));
			assertEquals("Team", shareData.getGroupTitle("g1"));
			assertNull(shareData.getGroupTitle("g9"));
			assertEquals(2, shareData.getUsersForGroup("g1").size());
			assertNull(shareData.getUsersForGroup("g2"));
			assertSame(shareData.getSharedResourceByTitle("user_alice.my_sources", 0),
					shareData.getSharedResourceDescription("user_alice.my_sources", 0));
			// The second argument is part of the key: the same title with 1 instead of 0 finds
			// nothing.
			assertNull(shareData.getSharedResourceDescription("user_alice.my_sources", 1));
			assertEquals(Collections.singleton("g1"), shareData.getGroupsIdsForItem("user_alice.my_sources", 0).keySet());
			assertTrue(shareData.isSharedResourceByTitle("user_alice.my_sources", 0));
			assertNotNull(tableData.getTable("user_bob.obs_bob"));
			finishTest();
		});
		assertTrue(shareData.doLoadDataFromServer());
		delayTestFinish(TIMEOUT);
	}

	public void testSharedDataAnonymousLoadsTablesOnly() {
		UserStatus.setUserNotLogged();
		tableData = new TableData(GWT.getModuleBaseURL(), null, null);
		final ShareData shareData = new ShareData(GWT.getModuleBaseURL(), tableData);
		shareData.addListener((dataLoaded, stillLoading) -> {
			assertNull(shareData.getGroups());
			// Signed out, the root group lacks User tables and Shared to me (bob).
			assertEquals(Arrays.asList("Catalogs", "Other", "Private data"), titles(tableData.getDbSchemas().get("__root__")));
			finishTest();
		});
		assertTrue(shareData.doLoadDataFromServer());
		delayTestFinish(TIMEOUT);
	}

	public void testTableDetailsAndQuickView() {
		loadTables(() -> loadColumns("user_alice.my_sources", () -> {
			DbTable table = tableData.getTable("user_alice.my_sources");
			List<TreeInfo> details = table.getTreeItemDetailsDescription();
			assertEquals("user_alice.my_sources", details.get(0).getValue());
			assertEquals("My sources", details.get(1).getValue());
			// Worked numbers: index 0 holds the qualified name, 1 the description, 3 the
			// quick-view action and 4 the callback's extra item.
			assertEquals("2", details.get(2).getValue());
			assertEquals("Show first 20 rows", details.get(3).getValue());
			assertEquals("extra for user_alice.my_sources", details.get(4).getValue());
			// Column 3 is note. Its description gets the external link appended, built from the
			// link info plus schema/table/column, and index 4 carries the UCD.
			List<TreeInfo> note = table.getColumns().get(3).getTreeItemDetailsDescription();
			assertEquals("Free note <br/><a href=\"http://docs/user_alice/my_sources/note\" target=\"_blank\">More</a>",
					note.get(1).getValue());
			assertEquals("meta.note", note.get(4).getValue());
			assertEquals("No", note.get(6).getValue());

			final List<Object> seen = new ArrayList<Object>();
			// A private event bus, so only this test's handler hears the search request.
			HandlerManager eventBus = new HandlerManager(null);
			eventBus.addHandler(SearchRequestEvent.TYPE, event -> {
				MetadataQuery query = event.getSearchInfo().getMetadataQueryList().get(0);
				assertEquals("user_alice.my_sources", query.getTable());
				assertEquals(20, query.getTopLimit());
				assertTrue(query.getSelectAttributes().isEmpty());
				// The item to hide has already run by the time the search request reaches the bus.
				assertEquals("hidden", seen.get(0));
				finishTest();
			});
			DbTableClickHandler action = (DbTableClickHandler) details.get(3).getClickHandler();
			action.setEventBus(eventBus);
			action.setItemToHide(() -> seen.add("hidden"));
			// The handler uses no part of the click event here, so null is passed.
			action.onClick(null);
		}));
	}

	public void testCrossMatchQueryFromLoadedColumns() {
		loadTables(() -> loadColumns("public.stars", () -> loadColumns("user_alice.my_sources", () -> {
			// Worked example:
			// crossmatch_positional('public','stars','user_alice','my_sources',1.5,'xm') becomes a
			// join in which a is the first table, b the second and c the xm result. c's join
			// columns are named table_keycolumn, giving stars_source_id and my_sources_id. All
			// loaded columns are selected after c.dist, and the 1.5 does not appear.
			assertEquals("SELECT c.\"dist\", a.\"source_id\", a.\"ra\", a.\"dec\", a.\"name\", a.\"mag\", a.\"variable\","
					+ " b.\"id\", b.\"ra\", b.\"dec\", b.\"note\" FROM public.stars AS a, user_alice.my_sources AS b,"
					+ " user_alice.xm AS c WHERE (c.stars_source_id = a.source_id AND c.my_sources_id = b.id)",
					TapUtils.getXmatchQuery("SELECT crossmatch_positional('public','stars','user_alice','my_sources',1.5,'xm') FROM dual",
							tableData));
			assertEquals(Arrays.asList("ra", "dec"), Arrays.asList(Utils.getRaDecColumns(tableData, "public.stars")));
			assertTrue(Utils.isRaDecFound(tableData.getColumnsForTable("public.stars")));
			// For public.stars the key column used in the join above is source_id.
			assertEquals("source_id", TapUtils.findKeyColumn(tableData.getColumnsForTable("public.stars")));
			finishTest();
		})));
	}
}

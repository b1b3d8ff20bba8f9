package esac.archive.absi.modules.cl.vo.gwt.tap.client.view;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.junit.client.GWTTestCase;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.RootPanel;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.TapRulesGwtTest;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.job.TapJob;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.job.TapJobCreator;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.results.TapJobResultsHandler;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.results.TapSimpleResultsHandler;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.presenter.TablePresenter;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapURLBuilder;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.parser.metadata.xml.TapJobXmlParserHandler;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.query.QueryConstants;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableDataProvider;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableRow;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.JobCreatorFactory;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsConstants;

/**
 * Query and job results shown in a TableView through TablePresenter, from the TAP stand-in.
 */
public class TableViewGwtTest extends GWTTestCase {

	private static final int TIMEOUT = 20000;
	/**
	 * Set by query() or by the job test; when and cell read it, so it must be set before they run.
	 */
	private TableView<TableRow> view;

	@Override
	public String getModuleName() {
		return "esac.archive.absi.modules.cl.vo.gwt.tap.TapTest";
	}

	private TablePresenter query(String adql) {
		view = new TableView<TableRow>("q", null, new TableDataProvider<TableRow>(), 2);
		// Attached to the page so that rows are rendered and cell can read their elements.
		RootPanel.get().add(view);
		// The ADQL is appended unencoded here; the plus test shows that a + still reaches the
		// server as +, although URL decoding on the server would turn a raw + into a space.
		TapSimpleResultsHandler handler = new TapSimpleResultsHandler(GWT.getModuleBaseURL(), "1.0", "QUERY=" + adql, view,
				QueryConstants.HttpRequestMethod.GET, 2);
		return new TablePresenter(new HandlerManager(null), view, handler);
	}

	/** Runs the check once the condition holds (polled), then finishes the test. */
	private void when(final Condition condition, final Runnable check) {
		// Called before the timer starts, so the test waits for the polling to end.
		delayTestFinish(TIMEOUT);
		new Timer() {
			@Override
			public void run() {
				if (condition.holds()) {
					// Stops the polling first, so the checks and finishTest run only once.
					cancel();
					// Forces pending rendering, so the row counts and cell HTML are current when
					// the check reads them.
					view.table.flush();
					check.run();
					finishTest();
				}
			}
		}.scheduleRepeating(50);
	}

	private interface Condition {
		boolean holds();
	}

	private String cell(int row, int column) {
		// Row counts within the rows currently shown, not the whole result.
		return view.table.getRowElement(row).getCells().getItem(column).getInnerHTML();
	}

	public void testQueryResultsInTheView() {
		TablePresenter presenter = query("SELECT obs_id, exposure, access_url, preview FROM catalogs.obs ORDER BY obs_id");
		assertFalse(presenter.fetchData(0, 2, null, null, false));
		presenter.fetchData();
		when(() -> view.table.getRowCount() > 0, () -> {
			assertEquals(3, view.table.getRowCount());
			assertEquals(4, view.table.getColumnCount());
			assertEquals("", view.msgLabel.getText());
			assertTrue(view.table.getHeader(1).getValue().toString().contains("exposure<p style=\"font-size: 85%; color: grey;\">s</p>"));
			// A number arrives as a Double, not as its text.
			assertEquals(Double.valueOf(1200), view.table.getVisibleItem(0).getValue(1));
			assertTrue(cell(0, 2), cell(0, 2).contains("href=\"http://127.0.0.1/data/obs-001.fits\""));
			assertTrue(cell(0, 2), cell(0, 2).contains(">Datalink</a>"));
			assertTrue(cell(0, 3), cell(0, 3).contains(">Open link</a>"));
			view.pager.nextPage();
			view.table.flush();
			assertEquals("obs-003", view.table.getVisibleItem(1).getValue(0));
			// A row whose preview gives no link renders no anchor in that cell.
			assertFalse(cell(1, 3).contains("<a"));
		});
	}

	public void testPlusInQueryReachesTheServer() {
		query("SELECT source_id, source_id + 100 AS shifted FROM public.stars ORDER BY source_id").fetchData();
		// The check only passes if the server received the plus sign as + (1101 comes from
		// source_id + 100).
		when(() -> view.table.getRowCount() > 0, () -> assertEquals("1101", view.table.getRowElement(0).getCells().getItem(1).getInnerText()));
	}

	public void testEmptyResultShowsNoResultsFound() {
		query("SELECT * FROM public.stars WHERE mag > 100").fetchData();
		// The wait ends once the message is no longer Loading..., whether results or a message
		// came back.
		when(() -> !"Loading...".equals(view.msgLabel.getText()), () -> {
			assertEquals("No results found", view.msgLabel.getText());
			assertEquals(0, view.table.getColumnCount());
		});
	}

	public void testServerErrorShowsItsMessage() {
		query("SELECT * FROM nosuch").fetchData();
		// The server's error text appears in a dialog, while the view's message stays at
		// Loading....
		when(() -> TapRulesGwtTest.dialogText() != null, () -> {
			assertTrue(TapRulesGwtTest.dialogText(), TapRulesGwtTest.dialogText().startsWith("Table \"nosuch\" not found"));
			assertEquals("Loading...", view.msgLabel.getText());
		});
	}

	public void testAsyncJobResultsInTheView() throws RequestException {
		// Set before the job document is parsed; the parsed job is cast to TapJob below.
		JobCreatorFactory.setHandler(new TapJobCreator());
		RequestBuilder create = new RequestBuilder(RequestBuilder.POST, TapURLBuilder.buildCreateAsyncQueryUrl(GWT.getModuleBaseURL()));
		create.setHeader("Content-Type", "application/x-www-form-urlencoded");
		create.sendRequest(TapURLBuilder.buildCreateAsyncQueryData("j", "d", "SELECT obs_id, exposure FROM catalogs.obs ORDER BY obs_id",
				UwsConstants.OutputFormat.json, "1.0"), new RequestCallback() {
			public void onResponseReceived(Request request, Response response) {
				TapJob job = (TapJob) new TapJobXmlParserHandler().parseJob(response.getText());
				// The answer to the create request already reports all three result rows.
				assertEquals(3, job.getResultRows());
				view = new TableView<TableRow>("j", null, new TableDataProvider<TableRow>(), 2);
				new TablePresenter(new HandlerManager(null), view,
						new TapJobResultsHandler(GWT.getModuleBaseURL(), job, view, 2, 2000)).fetchData();
				when(() -> view.table.getRowCount() > 0, () -> {
					assertEquals(3, view.table.getRowCount());
					assertEquals("obs-001", view.table.getVisibleItem(0).getValue(0));
					assertEquals(Double.valueOf(1200), view.table.getVisibleItem(0).getValue(1));
				});
			}

			public void onError(Request request, Throwable exception) {
				fail(exception.getMessage());
			}
		});
		// when, once called, restarts the waiting period for the polling it starts.
		delayTestFinish(TIMEOUT);
	}
}

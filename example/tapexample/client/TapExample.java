/*
 * Signs in the user named by the "user" URL parameter, then builds a TableData on the host page's
 * base URL whose listeners redraw the table tree and the details panel. Selecting a table in the
 * tree asks TableData for that table's columns, and the columns listener then lists the detail
 * lines of the table and of each column. Clickable detail lines are given the page's event bus,
 * and a SearchRequestEvent on that bus replaces the results panel with a paged view of the table's
 * first rows. The listeners and widgets are all set up before ShareData starts the server load, so
 * the loaded tables reach them.
 */
package tapexample.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.SimpleLayoutPanel;
import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.TreeItem;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.events.SearchRequestEvent;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.share.ShareData;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableData;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.results.TapSimpleResultsHandler;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbColumn;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbSchema;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.tableschema.DbTable;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.presenter.TablePresenter;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.parser.metadata.TapExternalLinkInfo;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.view.TableView;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.model.user.UserDetails;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.model.user.UserStatus;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.query.MetadataQuery;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.query.QueryConstants;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.search.TreeInfo;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableDataProvider;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableRow;

import java.util.List;
import java.util.Map;

/**
 * Example host page: signs in the user named by the "user" URL parameter, shows the table tree,
 * a table's details and, on "Show first 20 rows", its rows in a paged table view.
 */
public class TapExample implements EntryPoint {

	/**
	 * Base URL for the TAP requests and for the docs link, which is this URL followed by "docs".
	 */
	private final String tapContext = GWT.getHostPageBaseURL();
	/**
	 * One bus, with no source object, shared by the detail click handlers, the table presenter and
	 * the search handler.
	 */
	private final HandlerManager eventBus = new HandlerManager(null);
	private final Tree tree = new Tree();
	private final FlowPanel details = new FlowPanel();
	private final SimpleLayoutPanel results = new SimpleLayoutPanel();
	/**
	 * Assigned in onModuleLoad; the listeners and showTree read it, so they can only work after
	 * that assignment.
	 */
	private TableData tableData;

	public void onModuleLoad() {
		// A missing or empty parameter leaves the sign-in state as it was.
		String user = Window.Location.getParameter("user");
		if (user != null && !user.isEmpty()) {
			UserStatus.setUserLogged(user, new UserDetails(user));
		}
		// The docs link opens in a new window under the label "More"; the last argument adds an
		// "Archive" line to the info list it is handed.
		tableData = new TableData(tapContext, new TapExternalLinkInfo(tapContext + "docs", "_blank", "More", false),
				(info, table) -> info.add(new TreeInfo("Archive", "Example archive")));
		tableData.addTableListener(this::showTree);
		// The listener receives only a table name, so the DbTable is looked up again to read its
		// loaded columns.
		tableData.addTableColumnsListener(table -> showDetails(tableData.getTable(table)));
		tree.addSelectionHandler(event -> {
			Object table = event.getSelectedItem().getUserObject();
			// Only table items carry a DbTable, set in showTree; group and schema items have no
			// user object, so selecting them does nothing.
			if (table instanceof DbTable) {
				tableData.loadColumnsForTable(((DbTable) table).getQualifiedName());
			}
		});
		// Only the first query of the search is shown.
		eventBus.addHandler(SearchRequestEvent.TYPE, event -> showRows(event.getSearchInfo().getMetadataQueryList().get(0)));

		tree.getElement().setId("example-tree");
		details.getElement().setId("example-details");
		// The layout panel needs an explicit size, because RootPanel does not size its children.
		results.setSize("100%", "420px");
		RootPanel.get().add(tree);
		RootPanel.get().add(details);
		RootPanel.get().add(results);
		// Runs last, so the listeners and widgets exist when the loaded tables arrive.
		new ShareData(tapContext, tableData).doLoadDataFromServer();
	}

	/**
	 * Rebuilds the whole tree on each call. A group keyed "__root__" puts its schemas at the top
	 * level, and any other key becomes a parent item: for {"__root__": [A], "User": [B]}, A sits
	 * at the top and B sits under "User". Groups appear in the map's iteration order.
	 */
	private void showTree() {
		tree.clear();
		Map<String, List<DbSchema>> groups = tableData.getDbSchemas();
		// A null map means the tables could not be loaded, and the tree then shows only this
		// message.
		if (groups == null) {
			tree.addTextItem("The tables could not be loaded");
			return;
		}
		for (Map.Entry<String, List<DbSchema>> group : groups.entrySet()) {
			TreeItem parent = "__root__".equals(group.getKey()) ? null : tree.addTextItem(group.getKey());
			for (DbSchema schema : group.getValue()) {
				TreeItem schemaItem = parent == null ? tree.addTextItem(schema.getTitle()) : parent.addTextItem(schema.getTitle());
				for (DbTable table : schema.getTables()) {
					// The table is stored as the item's user object so the selection handler can
					// load its columns.
					schemaItem.addTextItem(table.getQualifiedName()).setUserObject(table);
				}
			}
		}
	}

	/**
	 * Replaces what was shown with the table's lines first, then each column's lines in
	 * column-list order.
	 */
	private void showDetails(DbTable table) {
		details.clear();
		addRows(table.getTreeItemDetailsDescription());
		for (DbColumn column : table.getColumns()) {
			addRows(column.getTreeItemDetailsDescription());
		}
	}

	private void addRows(List<TreeInfo> infos) {
		for (TreeInfo info : infos) {
			// A line with a click handler becomes a link labelled with its value; its name is not
			// shown.
			if (info.getClickHandler() != null) {
				final Anchor action = new Anchor(info.getValue());
				// The handler is given this page's bus and the item to hide before any click, as
				// DynamicClickHandler expects.
				info.getClickHandler().setEventBus(eventBus);
				// Hiding the item hides the anchor itself, so once the handler hides its item, the
				// link disappears from the details.
				info.getClickHandler().setItemToHide(() -> action.setVisible(false));
				// The handler must also implement GWT's ClickHandler, or this cast throws
				// ClassCastException.
				action.addClickHandler((ClickHandler) info.getClickHandler());
				details.add(action);
			} else {
				// values may carry the external link's HTML
				details.add(new HTML("<b>" + info.getName() + "</b>: " + info.getValue()));
			}
		}
	}

	/**
	 * Shows the query's first rows in a new view that replaces any earlier one. For a top limit of
	 * 20 on table "s.t", the ADQL is "SELECT TOP 20 * FROM s.t".
	 */
	private void showRows(MetadataQuery query) {
		String adql = "SELECT TOP " + query.getTopLimit() + " * FROM " + query.getTable();
		TableView<TableRow> view = new TableView<TableRow>("example", null, new TableDataProvider<TableRow>(), 10);
		results.setWidget(view);
		// The query is sent as a GET request whose parameter is QUERY= followed by the ADQL.
		TapSimpleResultsHandler handler = new TapSimpleResultsHandler(tapContext, "example", "QUERY=" + adql, view,
				QueryConstants.HttpRequestMethod.GET, 10);
		// The presenter ties the view and the handler to the bus, and fetchData starts the
		// request.
		new TablePresenter(eventBus, view, handler).fetchData();
	}
}

/*
 * Fetches one page of TAP query results over HTTP as JSON, parses it into column metadata and
 * rows, and pushes both into a table view. Subclasses build the URL and call fetchPage directly,
 * or call nextPage or prevPage, which also move a page offset by the page size. The offset changes
 * as soon as the request is sent, before the asynchronous response arrives. updateView turns the
 * parsed metadata into a column description, attaching any per-column handler found in the
 * delegate map, then hands the rows to the view. A failed status opens an error dialog, while a
 * transport error is only logged.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.results;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TableMetadata;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.TapResultData;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.presenter.TablePresenter;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapUtils;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.parser.jobs.json.TapJsonFactory;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.http.UncachedRequestBuilder;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.pager.PageResultsHandler;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.query.QueryConstants;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableRow;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableViewColumnsDescription;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.factory.TableRowColumnDelegateHandler;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.error.UwsErrorMessageParser;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.error.UwsErrorMsgItem;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.widgets.info.UwsMessageDialogHandlerFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractTapResultsHandler implements PageResultsHandler {
    private TablePresenter.View view;
    private int numResults;
    /**
     * Offset of the first row of the current page; nextPage and prevPage move it by pageSize, and
     * it never goes below zero.
     */
    private int currentIndex;
    private int pageSize;
    /**
     * Handlers keyed by the value TapUtils.getTableRowColumnDelegateKey builds from a column's
     * name and UCD; never null after construction, since a null argument is replaced by an empty
     * map.
     */
    private Map<String, TableRowColumnDelegateHandler> delegatesMap;

    public AbstractTapResultsHandler(
            final TablePresenter.View<TableRow> view,
            int pageSize) {
        this(view, pageSize, null);
    }

    public AbstractTapResultsHandler(
            final TablePresenter.View<TableRow> view,
            int pageSize, Map<String, TableRowColumnDelegateHandler> delegatesMap) {
        this.view = view;
        this.numResults = 0;
        this.currentIndex = 0;
        this.pageSize = pageSize;
        this.delegatesMap = delegatesMap;
        if (this.delegatesMap == null) {
            this.delegatesMap = new HashMap<String, TableRowColumnDelegateHandler>();
        }
    }

    public int getCurrentResultsIndex() {
        return this.currentIndex;
    }

    public int getNumResults() {
        return numResults;
    }

    public int getPageSize() {
        return pageSize;
    }

    private void incResultsIndex() {
        this.currentIndex += pageSize;
    }

    private void decResultsIndex() {
        this.currentIndex -= pageSize;
        // Clamped at zero: with pageSize 20 and currentIndex 10, stepping back gives -10, which is
        // reset to 0.
        if (this.currentIndex < 0) {
            this.currentIndex = 0;
        }
    }

    /**
     * A null rs puts the view into its no-data state and skips everything else. Missing metadata
     * or zero columns set the view's metadata to null, but the rows are still passed on.
     */
    public void updateView(final TapResultData<TableRow> rs) {
        if (rs == null) {
            view.setNoData();
            return;
        }
        TableMetadata meta = rs.getMetadata();
        if (meta != null) {
            int size = meta.getColumnCount();
            if (size > 0) {
                String[] columnNames = new String[size];
                String[] columnSubtitles = new String[size];
                String[] columnUcds = new String[size];
                String[] columnLinkNames = new String[size];
                for (int i = 0; i < size; i++) {
                    Log.debug("TableViewColumnsDescription - Parsing row columnName: " + i);
                    final String columnName = meta.getColumnName(i);
                    Log.debug("TableViewColumnsDescription - Parsing row units: " + i);
                    final String units = meta.getColumnUnits(i);
                    // Blank or whitespace-only units leave the subtitle slot null rather than
                    // holding an empty string.
                    if (units != null && !units.trim().isEmpty()) {
                        columnSubtitles[i] = units;
                    }
                    columnNames[i] = columnName;
                    Log.debug("TableViewColumnsDescription - Parsing row ucd: " + i);
                    columnUcds[i] = meta.getColumnUcd(i);
                    columnLinkNames[i] = meta.getColumnLinkName(i);
                }

                Log.debug("Creating TableViewColumnsDescription");
                // Handlers are matched per column from that column's name and UCD together.
                TableRowColumnDelegateHandler[] delegates = getDelegates(columnNames, columnUcds);
                TableViewColumnsDescription columnsDesc = new TableViewColumnsDescription(columnNames, columnSubtitles,
                        columnUcds, columnLinkNames, delegates);

                Log.debug("Setting metadata TableViewColumnsDescription");
                view.setMetadata(columnsDesc);
                Log.debug("TableViewColumnsDescription end");
            } else {
                view.setMetadata(null);
            }
        } else {
            view.setMetadata(null);
        }
        List<TableRow> data = rs.getData();
        // The total given to the view is only this page's row count, or zero when no row list is
        // set; the rows are always placed from position 0.
        int numTotalResults = data == null ? 0 : data.size();
        view.setData(0, data, numTotalResults);
    }

    /**
     * Returns an array parallel to columnNames, with null wherever the map has no handler for a
     * column; columnUcds must be at least as long as columnNames.
     */
    private TableRowColumnDelegateHandler[] getDelegates(String[] columnNames, String[] columnUcds) {
        if (columnNames != null) {
            TableRowColumnDelegateHandler[] delegates = new TableRowColumnDelegateHandler[columnNames.length];
            for (int i = 0; i < columnNames.length; i++) {
                String key = TapUtils.getTableRowColumnDelegateKey(columnNames[i], columnUcds[i]);
                TableRowColumnDelegateHandler delegate = delegatesMap.get(key);
                if (delegate != null) {
                    delegates[i] = delegate;
                }
            }
            return delegates;
        }
        return null;
    }

    /**
     * Sends the request asynchronously and returns at once; the view is updated only later, in the
     * callback. Any method other than POST is sent as GET.
     */
    protected void fetchPage(final String url, QueryConstants.HttpRequestMethod method) throws RequestException {
        final TapResultData<TableRow> rs = new TapResultData<TableRow>();

        RequestBuilder.Method requestMethod = null;
        if (method.equals(QueryConstants.HttpRequestMethod.POST)) {
            requestMethod = RequestBuilder.POST;
        }
        else {
            requestMethod = RequestBuilder.GET;
        }
        Log.debug(" Launching url: " + url);
        final UncachedRequestBuilder builder = new UncachedRequestBuilder(requestMethod, url);

        // No request body is sent, even for POST, so every parameter must already be in the url.
        builder.sendRequest(null, new RequestCallback() {
            @Override
            public void onResponseReceived(final Request request, final Response response) {
                // The start time is taken only when debug logging is on; otherwise it stays 0.
                long startTimeMillis = 0;
                if (Log.isDebugEnabled()) {
                    startTimeMillis = System.currentTimeMillis();
                }
                // Retrieve the url Response
                if (Response.SC_OK == response.getStatusCode()) {
                    Log.debug(" Results found: code 200 ");

                    String text = response.getText();

                    // The response text is parsed twice, once for the column metadata and once for
                    // the rows; the row parse is given that metadata.
                    TableMetadata metadata = TapJsonFactory.getTapJobResultsHandler().getJobMetadata("(" + text + ")");
                    List<TableRow> data = TapJsonFactory.getTapJobResultsHandler().getJobData("(" + text + ")", metadata);
                    // Zero columns and zero rows are handled alike: updateView(null) puts the view
                    // into its no-data state.
                    if (metadata.getColumnCount() == 0 || data.size() == 0) {
                        updateView(null); //reset view if no results
                    } else {
                        Log.debug(" Results found: adding data ");

                        rs.setMetadata(metadata);
                        Log.debug(" Results found: set data ");
                        rs.setData(data);
                        Log.debug(" Results found: update view ");
                        updateView(rs);
                        Log.debug("Data added to table: " + data.size() + " rows [" +
                                (System.currentTimeMillis() - startTimeMillis) + " ms]");
                    }
                } else {
                    // On any non-200 status the body is read as a TAP error message and shown in a
                    // dialog; the table view keeps what it had.
                    Log.error("Couldn't retrieve JSON (" + response.getStatusText() + ")");
                    // Parse error msg
                    UwsErrorMsgItem errorMsgItem = UwsErrorMessageParser.parseTapErrorMessage(response.getText());
                    // Display error msg
                    UwsMessageDialogHandlerFactory.getErrorHandler().showMessage(errorMsgItem);
                }
            }

             @Override
             public void onError(Request request, Throwable exception) {
                 // Transport failures are only logged: no dialog is shown and the view is not
                 // changed.
                 Log.error(exception.getMessage());
                 Log.error("Error fetching JSON data from server");
             }
        });
	}

    /**
     * The offset moves by one page right after the request is sent, not when the response arrives,
     * so it moves even if the response later fails; only if sending throws does it stay put.
     */
    protected void nextPage(final String url, QueryConstants.HttpRequestMethod method) throws RequestException {
        fetchPage(url, method);
        incResultsIndex();
    }

    protected void prevPage(final String url, QueryConstants.HttpRequestMethod method) throws RequestException {
        fetchPage(url, method);
        decResultsIndex();
    }

    /**
     * Always throws; handlers of this family page only through nextPage and prevPage.
     */
    protected void fetchData(final String url, QueryConstants.HttpRequestMethod method, int start, int size) throws RequestException {
        throw new RequestException("This handler works with 'prevPage' and 'nextPage' only");
    }
}

/*
 * Runs one ADQL query through a direct TAP results URL and shows its JSON results in a table view,
 * using the fetch path of AbstractTapResultsHandler. The query is URL-encoded once in the
 * constructor. Each nextPage builds the URL from that encoded query, the TAP context and the
 * software version, then sends it with the method chosen at construction. nextPage calls fetchPage
 * directly, so the inherited page offset stays at zero. prevPage does nothing and fetchData always
 * throws.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.results;

import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.URL;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.presenter.TablePresenter;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapURLBuilder;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.pager.PageResultsHandler;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.query.QueryConstants;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableRow;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.factory.TableRowColumnDelegateHandler;

import java.util.Map;

public class TapSimpleResultsHandler extends AbstractTapResultsHandler implements PageResultsHandler {

    private String urlEncodedAdqlQuery;
    /**
     * Used for every request; fetchPage sends anything other than POST as GET, and since no body
     * is sent, the query travels in the URL either way.
     */
    private QueryConstants.HttpRequestMethod method;
    private String tapContext;
    private String softwareVersion;

    public TapSimpleResultsHandler(final String tapContext, final String softwareVersion, final String adqlQuery, final TablePresenter.View<TableRow> view,
            QueryConstants.HttpRequestMethod method, int pageSize) {
        this(tapContext, softwareVersion, adqlQuery, view, method, pageSize, null);
    }

    public TapSimpleResultsHandler(final String tapContext, final String softwareVersion, final String adqlQuery, final TablePresenter.View<TableRow> view,
            QueryConstants.HttpRequestMethod method, int pageSize, Map<String, TableRowColumnDelegateHandler> delegatesMap) {
        super(view, pageSize, delegatesMap);
        // Encoded once here, so each nextPage reuses the same encoded text; '+' is sent as %2B, not read as a space.
        this.urlEncodedAdqlQuery = URL.encode(adqlQuery).replace("+", "%2B");
        this.method = method;
        this.tapContext = tapContext;
        this.softwareVersion = softwareVersion;
    }

    @Override
    public void nextPage() throws RequestException {
        final String url  = TapURLBuilder.buildGetSimpleResults(tapContext, urlEncodedAdqlQuery, softwareVersion);
        // Unlike the job handler, this does not advance the offset: each call sends the same
        // request again.
        fetchPage(url, method);
    }

    public void prevPage() throws RequestException {
    }

    @Override
    public boolean fetchData(int start, int size, String order, String jobsFilter, boolean filterBySession) throws RequestException {
        // Always throws; this handler loads data only through nextPage.
        throw new RequestException("This handler works with 'prevPage' and 'nextPage' only");
    }
}

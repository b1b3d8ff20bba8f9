/*
 * Loads the results of an existing TAP job as JSON through the shared fetch path of
 * AbstractTapResultsHandler. nextPage builds the job's JSON results URL from the TAP context and
 * job id and sends it by GET. Sending this way also advances the inherited page offset by the page
 * size. prevPage here does nothing and fetchData always throws, so nextPage is the only way this
 * handler loads data.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.tap.results;

import com.google.gwt.http.client.RequestException;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.presenter.TablePresenter;
import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.TapURLBuilder;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.pager.PageResultsHandler;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.query.QueryConstants;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.TableRow;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.widgets.tables.factory.TableRowColumnDelegateHandler;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.Job;

import java.util.Map;

public class TapJobResultsHandler extends AbstractTapResultsHandler implements PageResultsHandler {

    /**
     * Passed to the URL builder as a fixed value together with maxAsyncResultsNumber, so every
     * nextPage builds the same URL for a given job while the inherited offset still grows by the
     * page size.
     */
    private static final int RESULTS_INDEX = 0;
    private Job job;
    private String tapContext;
    private int maxAsyncResultsNumber;

    public TapJobResultsHandler(final String tapContext, final Job job, final TablePresenter.View<TableRow> view, int pageSize,
            int maxAsyncResultsNumber) {
        this(tapContext, job, view, pageSize, maxAsyncResultsNumber, null);
    }

    public TapJobResultsHandler(final String tapContext, final Job job, final TablePresenter.View<TableRow> view, int pageSize,
            int maxAsyncResultsNumber, Map<String, TableRowColumnDelegateHandler> delegatesMap) {
        super(view, pageSize, delegatesMap);
        this.job = job;
        this.tapContext = tapContext;
        this.maxAsyncResultsNumber = maxAsyncResultsNumber;
    }

    @Override
    public void nextPage() throws RequestException {
        final String url  = TapURLBuilder.buildGetTranslationToJson(tapContext, job.getId(), RESULTS_INDEX, maxAsyncResultsNumber);
        nextPage(url, QueryConstants.HttpRequestMethod.GET);
    }

    public void prevPage() throws RequestException {
    }

    @Override
    public boolean fetchData(int start, int size, String order, String jobsFilter, boolean filterBySession) throws RequestException {
        // Always throws; this handler loads data only through nextPage.
        throw new RequestException("This handler works with 'prevPage' and 'nextPage' only");
    }
}

/*
 * GWT event that carries a SearchInfo to the handlers registered under TYPE. Firing it makes
 * dispatch call each handler's doExecuteSearch with this event, and the handler reads the search
 * through getSearchInfo.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.events;

import com.google.gwt.event.shared.GwtEvent;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.events.handlers.SearchRequestEventHandler;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.search.SearchInfo;

public class SearchRequestEvent extends GwtEvent<SearchRequestEventHandler> {

    public static GwtEvent.Type<SearchRequestEventHandler> TYPE = new GwtEvent.Type<SearchRequestEventHandler>();

    private String searchId;
    private SearchInfo searchInfo;

    /**
     * The search id is read at once, so a null searchInfo fails here rather than later in a
     * handler.
     */
    public SearchRequestEvent(final SearchInfo searchInfo) {
        this.searchId = searchInfo.getSearchId();
        this.searchInfo = searchInfo;
    }

    public SearchInfo getSearchInfo(){
        return this.searchInfo;
    }

    @Override
    public GwtEvent.Type<SearchRequestEventHandler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(SearchRequestEventHandler handler) {
        handler.doExecuteSearch(this);
    }

}

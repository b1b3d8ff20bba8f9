/*
 * Callback contract for SearchRequestEvent: the event's dispatch calls doExecuteSearch and passes
 * itself, so the handler can read the SearchInfo.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.events.handlers;

import com.google.gwt.event.shared.EventHandler;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.events.SearchRequestEvent;

public interface SearchRequestEventHandler extends EventHandler {

    public void doExecuteSearch(SearchRequestEvent searchRequestEvent);

}

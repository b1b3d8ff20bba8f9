/*
 * Factory that meets the UWS JobCreator contract by building TapJob instances, with or without a
 * name, so callers that take a JobCreator get TAP jobs.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.job;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.Job;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.JobCreator;

public class TapJobCreator implements JobCreator {

    public TapJobCreator() {
    }

    public Job create(String id) {
        return new TapJob(id);
    }

    @Override
    public Job create(String id, String name) {
        return new TapJob(id, name);
    }

}

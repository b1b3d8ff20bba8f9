/*
 * UWS job that also stores its ADQL query text. It tells crossmatch jobs, whose type is XMATCH in
 * any letter case, apart from others, and only crossmatch jobs report that the table lists need
 * refreshing.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.job;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.Job;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.UwsJob;

public class TapJob extends UwsJob implements Job {

    public final static String TYPE_SEARCH = "SEARCH";
    public final static String TYPE_XMATCH = "XMATCH";

    private String adql;

    public TapJob(final String id) {
        super(id);
    }

    public TapJob(final String id, final String name) {
        super(id, name);
    }

    public boolean isXmatch() {
        String type = getType();
        return TYPE_XMATCH.equalsIgnoreCase(type);
    }

    public boolean needRefreshTables() {
        return isXmatch();
    }

    /**
     * Refreshes the inherited job state first, then copies the ADQL, which is overwritten even
     * when the new job's ADQL is null.
     */
    public void update(TapJob newJob) {
        super.update(newJob);
        setAdql(newJob.getAdql());
    }

    public String getAdql() {
        return adql;
    }

    public void setAdql(String adql) {
        this.adql = adql;
    }

}

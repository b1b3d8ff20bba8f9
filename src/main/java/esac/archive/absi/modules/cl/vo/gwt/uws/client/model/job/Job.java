/*
 * Read-only view of a job: its id, name, type, result rows and size, and times.
 */
package esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job;

import java.util.Date;

public interface Job {

	String getId();

	String getName();

	String getType();

	long getResultRows();

	long getResultSize();

	Date getStartTime();

	Date getEndTime();

}

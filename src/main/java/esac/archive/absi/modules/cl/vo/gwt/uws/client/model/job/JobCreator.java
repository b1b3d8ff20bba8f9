/*
 * Creates Job instances from an id, optionally together with a name.
 */
package esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job;

public interface JobCreator {

	Job create(String id);

	Job create(String id, String name);

}

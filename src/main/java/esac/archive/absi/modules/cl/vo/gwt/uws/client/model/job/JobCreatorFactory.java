package esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job;

/**
 * Gives the job creator in use; by default jobs are plain UwsJob instances.
 */
public class JobCreatorFactory {

	private static JobCreator defaultHandler;
	private static JobCreator handler;

	public static JobCreator getHandler() {
		if (handler != null) {
			return handler;
		}
		if (defaultHandler == null) {
			defaultHandler = new DefaultJobCreator();
		}
		return defaultHandler;
	}

	/**
	 * A null creator restores the default one.
	 */
	public static void setHandler(JobCreator h) {
		handler = h;
	}

	private static class DefaultJobCreator implements JobCreator {

		public Job create(String id) {
			return new UwsJob(id);
		}

		public Job create(String id, String name) {
			return new UwsJob(id, name);
		}
	}

}

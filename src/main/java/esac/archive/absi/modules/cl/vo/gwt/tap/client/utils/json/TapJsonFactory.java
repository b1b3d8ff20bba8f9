/*
 * Holds the results parser used across the client: a custom parser set with
 * setTapJobResultsHandler takes precedence, and setDefaultTapJobResultsHandler clears it so a
 * lazily built DefaultTapMetadataHandler is used again.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.json;

public class TapJsonFactory {

	private static TapJobResultsParser defaultJobResultsHandler;
	private static TapJobResultsParser jobResultsHandler;
	
	public static TapJobResultsParser getTapJobResultsHandler() {
		if(jobResultsHandler == null) {
			initDefaultTapJobResultsHandlerIfRequired();
			// Both branches call initialize on every lookup, not just once.
			defaultJobResultsHandler.initialize();
			return defaultJobResultsHandler;
		}
		jobResultsHandler.initialize();
		return jobResultsHandler;
	}
	
	private synchronized static void initDefaultTapJobResultsHandlerIfRequired() {
		if(defaultJobResultsHandler == null) {
			defaultJobResultsHandler = new DefaultTapMetadataHandler();
		}
	}
	
	public static void setTapJobResultsHandler(TapJobResultsParser h) {
		jobResultsHandler = h;
	}

	public static void setDefaultTapJobResultsHandler() {
		jobResultsHandler = null;
	}
	
}

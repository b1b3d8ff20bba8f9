package esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.parser.jobs.json;

/**
 * Builder for the parser
 *
 */
public class TapJsonFactory {
	
	private static TapJobResultsParser defaultJobResultsHandler;
	private static TapJobResultsParser jobResultsHandler;
	
	/**
	 * Returns the configured parser (or the default one if none is set), initialized
	 *
	 * @return a <code>TapJobResultsParser</code>
	 */
	public static TapJobResultsParser getTapJobResultsHandler(){
		if(jobResultsHandler == null){
			initDefaultTapJobResultsHandlerIfRequired();
			defaultJobResultsHandler.initialize();
			return defaultJobResultsHandler;
		}else{
			jobResultsHandler.initialize();		
			return jobResultsHandler;
		}
	}
	
	/**
	 * Creates the default parser if it does not exist yet
	 */
	private synchronized static void initDefaultTapJobResultsHandlerIfRequired(){
		if(defaultJobResultsHandler == null){
			defaultJobResultsHandler = new DefaultTapJobMetadataHandler();
		}
	}
	
	/**
	 * Uses the provided parser
	 *
	 * @param h a <code>TapJobResultsParser</code>
	 */
	public static void setTapJobResultsHandler(TapJobResultsParser h){
		jobResultsHandler = h;
	}
	
	/**
	 * Uses the default parser
	 */
	public static void setDefaultTapJobResultsHandler(){
		jobResultsHandler = null;
	}
}

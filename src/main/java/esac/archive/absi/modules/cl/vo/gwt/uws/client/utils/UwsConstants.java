package esac.archive.absi.modules.cl.vo.gwt.uws.client.utils;

public class UwsConstants {

	/**
	 * Job output formats; name() is the value sent as FORMAT and read back from the job.
	 */
	public enum OutputFormat {
		votable, csv, json
	}

}

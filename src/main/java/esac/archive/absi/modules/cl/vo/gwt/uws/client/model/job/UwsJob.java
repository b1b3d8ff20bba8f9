/*
 * Holds the client-side state of one UWS job: identity, owner and session, phase code, result
 * location and sizes, timing, parameters, results and error summary. Instances are filled through
 * the setters and can be refreshed in place by update from a newer instance, which keeps the id.
 * The result rows, result size and maxDuration start at -1 for unknown, and the UwsUtils display
 * helpers test rows and size with < 0 to leave their lines out.
 */
package esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsConstants;

import java.util.Date;
import java.util.List;

/**
 * Implements Job, which the UwsUtils text helpers read through getId, getName, getResultRows,
 * getResultSize, getStartTime and getEndTime.
 */
public class UwsJob implements Job {

	private String id;
	private String name;
	private String description;
	private String owner;
	private String session;
	private String type;
	/**
	 * Index into the phase list of UwsUtils, as getJobStatusCode returns it. The default 0 is the
	 * index of PENDING, so a job whose status was never set reads as pending.
	 */
	private int status;
	private String resultUrl;
	/**
	 * A negative value makes getJobRowsToShow return an empty string; 12 would show as Rows: 12.
	 */
	private long resultRows = -1;
	/**
	 * A negative value hides the size line. For example, 2048 shows as 2 KB: 2048 / 1024 = 2.0,
	 * formatted with the pattern 0.#.
	 */
	private long resultSize = -1;
	private String resultMime;
	private String resultContentEncoding;
	private String locationId;
	private String message;
	/**
	 * Null until set.
	 */
	private UwsConstants.OutputFormat dataOutputFormat;
	private Date startTime;
	private Date endTime;
	private Date destructionTime;
	private Date creationTime;
	private long maxDuration = -1;
	/**
	 * Null until setParameters is called; getJobParameter in the parser base returns null for a
	 * null list.
	 */
	private List<JobParameter> parameters;
	private List<JobResults> results;
	private JobErrorSummary error;

	/**
	 * Every other field keeps its default: null objects, status 0, and -1 for rows, size and max
	 * duration.
	 */
	public UwsJob(String id) {
		this.id = id;
	}

	public UwsJob(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Copies every field but the id from the newer job, null values included.
	 */
	public void update(UwsJob newer) {
		// Assigns references only, so afterwards both jobs share the same parameter and result
		// lists, Date objects and error summary, and a change made through either job shows in
		// both. A subclass with extra fields has to copy them itself, because this method knows
		// only the fields declared here.
		name = newer.name;
		description = newer.description;
		owner = newer.owner;
		session = newer.session;
		type = newer.type;
		status = newer.status;
		resultUrl = newer.resultUrl;
		resultRows = newer.resultRows;
		resultSize = newer.resultSize;
		resultMime = newer.resultMime;
		resultContentEncoding = newer.resultContentEncoding;
		locationId = newer.locationId;
		message = newer.message;
		dataOutputFormat = newer.dataOutputFormat;
		startTime = newer.startTime;
		endTime = newer.endTime;
		destructionTime = newer.destructionTime;
		creationTime = newer.creationTime;
		maxDuration = newer.maxDuration;
		parameters = newer.parameters;
		results = newer.results;
		error = newer.error;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Compare with UwsUtils.getJobStatusCode of a phase name; COMPLETED, for example, is 3.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getResultUrl() {
		return resultUrl;
	}

	public void setResultUrl(String resultUrl) {
		this.resultUrl = resultUrl;
	}

	public long getResultRows() {
		return resultRows;
	}

	public void setResultRows(long resultRows) {
		this.resultRows = resultRows;
	}

	public long getResultSize() {
		return resultSize;
	}

	public void setResultSize(long resultSize) {
		this.resultSize = resultSize;
	}

	public String getResultMime() {
		return resultMime;
	}

	public void setResultMime(String resultMime) {
		this.resultMime = resultMime;
	}

	public String getResultContentEncoding() {
		return resultContentEncoding;
	}

	public void setResultContentEncoding(String resultContentEncoding) {
		this.resultContentEncoding = resultContentEncoding;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public UwsConstants.OutputFormat getDataOutputFormat() {
		return dataOutputFormat;
	}

	public void setDataOutputFormat(UwsConstants.OutputFormat dataOutputFormat) {
		this.dataOutputFormat = dataOutputFormat;
	}

	public Date getStartTime() {
		return startTime;
	}

	/**
	 * getJobTimeToShow needs both start and end; if either is null it shows nothing.
	 */
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Date getDestructionTime() {
		return destructionTime;
	}

	public void setDestructionTime(Date destructionTime) {
		this.destructionTime = destructionTime;
	}

	public Date getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(Date creationTime) {
		this.creationTime = creationTime;
	}

	public long getMaxDuration() {
		return maxDuration;
	}

	public void setMaxDuration(long maxDuration) {
		this.maxDuration = maxDuration;
	}

	public List<JobParameter> getParameters() {
		return parameters;
	}

	public void setParameters(List<JobParameter> parameters) {
		this.parameters = parameters;
	}

	public List<JobResults> getResults() {
		return results;
	}

	public void setResults(List<JobResults> results) {
		this.results = results;
	}

	public JobErrorSummary getError() {
		return error;
	}

	public void setError(JobErrorSummary error) {
		this.error = error;
	}

}

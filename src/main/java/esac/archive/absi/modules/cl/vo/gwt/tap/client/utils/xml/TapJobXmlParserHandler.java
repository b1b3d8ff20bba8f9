/*
 * Builds a TapJob from one UWS job XML element. parseJobInternal walks the element's direct
 * children once, collecting standard UWS fields, parameters, results and the error summary into
 * locals. It then derives TAP fields such as the ADQL query and output format from named job
 * parameters, and copies the first result's details into flat fields. The job object itself comes
 * from JobCreatorFactory's handler, which must produce a TapJob. A missing job id or a
 * DOMException gives null instead of a job.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.xml;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.xml.client.DOMException;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.NodeList;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.model.job.TapJob;
import esac.archive.absi.modules.cl.vo.gwt.utils.client.xml.UtilsXmlParserHandler;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.Job;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.JobCreatorFactory;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.JobErrorSummary;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.JobParameter;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.JobResults;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsConstants;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.UwsUtils;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.xml.UwsDefaultXmlParserHandler;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.xml.UwsXmlParserHandler;

import java.util.Date;
import java.util.List;

public class TapJobXmlParserHandler extends UwsDefaultXmlParserHandler implements UwsXmlParserHandler {
	public static final String EXTENDED_NAMESPACE = "esatapplus";

	@Override
	public void initialize() {
	}

	@Override
	public Job parseJobInternal(Node jobNode) {
		try {
			NodeList nl = jobNode.getChildNodes();
			// A job element with no children, or a null child list, has nothing to parse and gives
			// null.
			if (nl == null) {
				return null;
			}
			int size = nl.getLength();
			if (size < 1) {
				return null;
			}

			String jobId = null;
			String jobName = null;
			String jobDesc = null;
			String jobType = null;
			String jobSession = null;
			String jobOwnerId = null;
			String jobPhase = null;
			String jobAdql = null;
			String jobResultUrl = null;
			// -1 marks rows, size and duration as unknown when the matching element or result is
			// absent.
			long jobResultRows = -1;
			long jobResultSize = -1;
			String jobResultMime = null;
			String jobResultEnc = null;
			String jobDataOutputFormat = null;
			Date startTime = null;
			Date endTime = null;
			Date destructionTime = null;
			long maxDuration = -1;
			Date creationTime = null;
			String locationId = null;
			List<JobParameter> params = null;
			List<JobResults> results = null;
			JobErrorSummary errorSummary = null;

			for (int i = 0; i < size; i++) {

				Node n = nl.item(i);
				String nodeName = n.getNodeName();
				// Names are compared exactly, prefix included, so only children written with the
				// uws prefix are recognised; other children are ignored, and a repeated element
				// overwrites the earlier value.
				if ("uws:jobId".equals(nodeName)) {
					jobId = UtilsXmlParserHandler.extractNodeValue(n);
				} else if ("uws:ownerId".equals(nodeName)) {
					jobOwnerId = UtilsXmlParserHandler.extractNodeValue(n);
				} else if ("uws:phase".equals(nodeName)) {
					jobPhase = UtilsXmlParserHandler.extractNodeValue(n);
				} else if ("uws:startTime".equals(nodeName)) {
					startTime = UtilsXmlParserHandler.extractDate(n);
				} else if ("uws:endTime".equals(nodeName)) {
					endTime = UtilsXmlParserHandler.extractDate(n);
				} else if ("uws:destructionTime".equals(nodeName)) {
					destructionTime = UtilsXmlParserHandler.extractDate(n);
				} else if ("uws:executionDuration".equals(nodeName)) {
					maxDuration = UtilsXmlParserHandler.extractLong(n);
				} else if ("uws:creationTime".equals(nodeName)) {
					creationTime = UtilsXmlParserHandler.extractDate(n);
				} else if ("uws:locationId".equals(nodeName)) {
					locationId = UtilsXmlParserHandler.extractNodeValue(n);
				} else if ("uws:name".equals(nodeName)) {
					jobName = UtilsXmlParserHandler.extractNodeValue(n);
				} else if ("uws:parameters".equals(nodeName)) {
					params = parseJobParametes(n);
				} else if ("uws:results".equals(nodeName)) {
					results = parseJobResults(n);
				} else if ("uws:errorSummary".equals(nodeName)) {
					errorSummary = parseJobErrorSummary(n);
				}

			}

			// The id is the only required field; without it everything collected is discarded.
			if (jobId == null) {
				return null;
			}

			// Jobs by our own convention store some additional parameters as UWS Job
			// Parameters
			// TODO: cambiar por constantes
			if (params != null) {
				// These parameter names are looked up in the parsed parameter list; when
				// parameters are absent the five fields stay null.
				jobAdql = getJobParameter("query", params);
				jobDataOutputFormat = getJobParameter("format", params);
				jobDesc = getJobParameter("jobdescription", params);
				jobSession = getJobParameter("jobsession", params);
				jobType = getJobParameter("jobtype", params);
			}

			if (results != null && results.size() > 0) {
				// Only the first result feeds the flat result fields; the full list is still
				// stored by setResults below.
				JobResults jr = results.get(0);
				jobResultUrl = jr.getHref();
				jobResultRows = jr.getRows();
				jobResultSize = jr.getSize();
				jobResultMime = jr.getMimeType();
				jobResultEnc = jr.getContentEncoding();
			}

			// The cast throws ClassCastException if the configured creator returns a Job that is
			// not a TapJob; it is not caught here.
			TapJob job = (TapJob) JobCreatorFactory.getHandler().create(jobId, jobName);
			job.setDescription(jobDesc);
			job.setOwner(jobOwnerId);
			job.setSession(jobSession);
			job.setType(jobType);
			// The phase text is mapped to a status code by UwsUtils; a missing phase passes null.
			job.setStatus(UwsUtils.getJobStatusCode(jobPhase));
			job.setAdql(jobAdql);
			job.setResultUrl(jobResultUrl);
			job.setResultRows(jobResultRows);
			job.setResultSize(jobResultSize);
			job.setResultMime(jobResultMime);
			job.setResultContentEncoding(jobResultEnc);
			job.setLocationId(locationId);
			
			// The message is set only when an error summary element was present.
			if(errorSummary != null) {
				job.setMessage(errorSummary.getErrorSummaryMessage());
			}

			if (jobDataOutputFormat != null) {
				// valueOf accepts only an exact enum constant name. An unknown format is logged and
				// left null, and the job is still returned.
				try {
					job.setDataOutputFormat(UwsConstants.OutputFormat.valueOf(jobDataOutputFormat));
				} catch (IllegalArgumentException iae) {
					Log.error("Unknown job data output format '" + jobDataOutputFormat + "'");
				}
			}
			job.setStartTime(startTime);
			job.setEndTime(endTime);
			job.setDestructionTime(destructionTime);
			job.setMaxDuration(maxDuration);
			job.setCreationTime(creationTime);
			job.setParameters(params);
			job.setResults(results);
			job.setError(errorSummary);

			return job;
		} catch (DOMException e) {
			Log.error("Could not parse XML document.");
			return null;
		}
	}

}

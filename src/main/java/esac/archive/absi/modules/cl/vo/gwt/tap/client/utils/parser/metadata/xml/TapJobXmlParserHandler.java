/*
 * Turns a UWS job element into a TapJob. One pass over the element's children collects the
 * standard uws fields, the parameter list, the result list and the error summary. Named parameters
 * are then read out of the parameter list, and the first result is copied into flat fields. The
 * job object comes from the job-creator factory and is cast to TapJob, so that factory must
 * produce TapJob instances. A job element with no children, no jobId or a DOM error yields null
 * rather than a partial job.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.parser.metadata.xml;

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

public class TapJobXmlParserHandler extends UwsDefaultXmlParserHandler
  implements UwsXmlParserHandler {

  public static final String EXTENDED_NAMESPACE = "esatapplus";

  public void initialize() {
  }

  /**
   * Extended to parse ADQL as a job parameter together with parameters that
   * refer to the requested format for data output, description, session and
   * job type.
   */
  public Job parseJobInternal(Node jobNode) {
    // Any DOMException below is logged and turns into the null return at the end of the method.
    try {
      NodeList nl = jobNode.getChildNodes();
      if (nl == null) {
        return null;
      }

      int size = nl.getLength();
      // A job element with no children cannot hold a jobId, so it is rejected early.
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
      // -1 stands for row count, size and duration the document did not supply; they stay -1 when
      // no results element or executionDuration element is present.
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

      // Children are matched by exact prefixed name, so elements with another prefix or an unknown
      // name are ignored. If a name repeats, the last occurrence wins.
      for (int i = 0; i < size; i++) {
        Node n = nl.item(i);
        String nodeName = n.getNodeName();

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

      if (jobId == null) {
        // invalid job xml obj received from service
        return null;
      }

      // The ADQL text, output format, description, session and type all come from parameters keyed
      // query, format, jobdescription, jobsession and jobtype. Without a parameters element they
      // all remain null.
      if (params != null) {
        jobAdql = getJobParameter("query", params);
        jobDataOutputFormat = getJobParameter("format",
          params);
        jobDesc = getJobParameter("jobdescription", params);
        jobSession = getJobParameter("jobsession", params);
        jobType = getJobParameter("jobtype", params);
      }

      // Only the first result is flattened onto the job; the full list is still attached later
      // through setResults.
      if (results != null && results.size() > 0) {
        JobResults jr = results.get(0);
        jobResultUrl = jr.getHref();
        jobResultRows = jr.getRows();
        jobResultSize = jr.getSize();
        jobResultMime = jr.getMimeType();
        jobResultEnc = jr.getContentEncoding();
      }

      // The cast requires the registered creator to return a TapJob; any other Job type raises
      // ClassCastException, which the DOMException handler does not catch.
      TapJob job = (TapJob) JobCreatorFactory.getHandler().create(jobId,
        jobName);
      job.setDescription(jobDesc);
      job.setOwner(jobOwnerId);
      job.setSession(jobSession);
      job.setType(jobType);
      job.setStatus(UwsUtils.getJobStatusCode(jobPhase));
      job.setAdql(jobAdql);
      job.setResultUrl(jobResultUrl);
      job.setResultRows(jobResultRows);
      job.setResultSize(jobResultSize);
      job.setResultMime(jobResultMime);
      job.setResultContentEncoding(jobResultEnc);
      job.setLocationId(locationId);
      // setMessage is called only when an error summary element was present.
      if (errorSummary != null) {
        job.setMessage(errorSummary.getErrorSummaryMessage());
      }

      // The format text must equal an OutputFormat constant name exactly, since valueOf is
      // case-sensitive. A text naming no constant logs an error and sets the format to null
      // instead of discarding the whole job.
      if (jobDataOutputFormat != null) {
        try {
          job.setDataOutputFormat(UwsConstants.OutputFormat.valueOf(jobDataOutputFormat));
        } catch (IllegalArgumentException iae) {
          job.setDataOutputFormat(null);
          Log.error(
            "Unknown job data output format '" + jobDataOutputFormat + "'");
        }
      }

      // Times
      job.setStartTime(startTime);
      job.setEndTime(endTime);
      job.setDestructionTime(destructionTime);
      job.setMaxDuration(maxDuration);
      job.setCreationTime(creationTime);

      // The raw parameter list, result list and error summary are kept alongside the flattened
      // fields, and each of them may be null.
      job.setParameters(params);
      job.setResults(results);
      job.setError(errorSummary);

      return job;
    } catch (DOMException e) {
      Log.error("Could not parse XML document.");
    }
    return null;
  }

}

package esac.archive.absi.modules.cl.vo.gwt.uws.client.xml;

import com.google.gwt.xml.client.DOMException;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

import esac.archive.absi.modules.cl.vo.gwt.utils.client.xml.UtilsXmlParserHandler;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.Job;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.JobErrorSummary;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.JobParameter;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.JobResults;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the UWS job document parsers: finds the uws:job element and parses its parameters,
 * results and error summary. Names are matched with their prefixes ("uws:", "xlink:",
 * "esatapplus:").
 */
public abstract class UwsDefaultXmlParserHandler implements UwsXmlParserHandler {

	/**
	 * Null when the text is not XML or has no uws:job element.
	 */
	public Job parseJob(String xml) {
		try {
			Document doc = XMLParser.parse(xml);
			Node jobNode = doc.getDocumentElement();
			if (jobNode == null || !"uws:job".equals(jobNode.getNodeName())) {
				jobNode = doc.getElementsByTagName("uws:job").item(0);
			}
			if (jobNode == null) {
				return null;
			}
			return parseJobInternal(jobNode);
		} catch (DOMException e) {
			return null;
		}
	}

	public List<JobParameter> parseJobParametes(Node parametersNode) {
		List<JobParameter> params = new ArrayList<JobParameter>();
		NodeList nl = parametersNode.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if ("uws:parameter".equals(n.getNodeName())) {
				params.add(new JobParameter(getAttribute(n, "id"), UtilsXmlParserHandler.parseTextNode(n)));
			}
		}
		return params;
	}

	/**
	 * Rows and size are -1 when absent or not numbers.
	 */
	public List<JobResults> parseJobResults(Node resultsNode) {
		List<JobResults> results = new ArrayList<JobResults>();
		NodeList nl = resultsNode.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if ("uws:result".equals(n.getNodeName())) {
				results.add(new JobResults(getAttribute(n, "xlink:href"),
						UtilsXmlParserHandler.parseLong(getAttribute(n, "esatapplus:rows")),
						UtilsXmlParserHandler.parseLong(getAttribute(n, "esatapplus:size")),
						getAttribute(n, "mime-type"), getAttribute(n, "content-encoding")));
			}
		}
		return results;
	}

	public JobErrorSummary parseJobErrorSummary(Node n) {
		String message = null;
		NodeList nl = n.getChildNodes();
		for (int i = 0; i < nl.getLength() && message == null; i++) {
			if ("uws:message".equals(nl.item(i).getNodeName())) {
				message = UtilsXmlParserHandler.parseTextNode(nl.item(i));
			}
		}
		return new JobErrorSummary(message);
	}

	/**
	 * The value of the parameter whose id equals name ignoring case, null if none.
	 */
	public String getJobParameter(String name, List<JobParameter> params) {
		if (params == null) {
			return null;
		}
		for (JobParameter p : params) {
			if (name.equalsIgnoreCase(p.getId())) {
				return p.getValue();
			}
		}
		return null;
	}

	private static String getAttribute(Node n, String name) {
		if (n.getAttributes() == null) {
			return null;
		}
		Node attr = n.getAttributes().getNamedItem(name);
		return attr == null ? null : attr.getNodeValue();
	}

}

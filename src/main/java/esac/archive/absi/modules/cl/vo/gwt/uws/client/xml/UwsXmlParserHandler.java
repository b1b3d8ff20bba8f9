/*
 * Declares the job-document parser contract: setup, parsing from a job node, and parsing from XML
 * text.
 */
package esac.archive.absi.modules.cl.vo.gwt.uws.client.xml;

import com.google.gwt.xml.client.Node;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job.Job;

public interface UwsXmlParserHandler {

	void initialize();

	Job parseJobInternal(Node jobNode);

	Job parseJob(String xml);

}

/*
 * Describes one search, with readable filters and the queries to run, under an id drawn from a
 * shared counter.
 */
package esac.archive.absi.modules.cl.vo.gwt.utils.client.search;

import java.util.ArrayList;
import java.util.List;

import esac.archive.absi.modules.cl.vo.gwt.utils.client.query.MetadataQuery;

/**
 * Description of one search: human readable filters and the queries to run.
 */
public class SearchInfo {

	/**
	 * Static, so ids are counted across all instances for the life of the page and are never
	 * reset.
	 */
	private static int counter = 0;

	private String searchId;
	/**
	 * Both lists start empty rather than null, until a setter replaces them.
	 */
	private List<String> searchFilterList = new ArrayList<String>();
	private List<MetadataQuery> metadataQueryList = new ArrayList<MetadataQuery>();

	/**
	 * Each instance gets its own id: "search-1", "search-2", ...
	 */
	public SearchInfo() {
		counter++;
		searchId = "search-" + counter;
	}

	public String getSearchId() {
		return searchId;
	}

	public List<String> getSearchFilterList() {
		return searchFilterList;
	}

	public void setSearchFilterList(List<String> searchFilterList) {
		this.searchFilterList = searchFilterList;
	}

	public List<MetadataQuery> getMetadataQueryList() {
		return metadataQueryList;
	}

	/**
	 * Replaces the list itself; callers read entries from whatever list is set here.
	 */
	public void setMetadataQueryList(List<MetadataQuery> metadataQueryList) {
		this.metadataQueryList = metadataQueryList;
	}
}

/*
 * Turns share-service XML into model lists. getSharedGroups makes one SharedGroup per group
 * element, with that element's user elements as SharedUser objects. getSharedResources makes one
 * SharedItemBase per sharedItem element, with its sharedTo elements as SharedItem objects. Both
 * parse through getElements, which returns null for blank or malformed input, and both loops treat
 * that null as no elements. Attribute values are used as returned, except the resource type,
 * converted by toInt, and the share type, converted by toShareType.
 */
package esac.archive.absi.modules.cl.vo.gwt.uws.client.model.job;

import com.google.gwt.xml.client.DOMException;
import com.google.gwt.xml.client.Document;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.share.ShareType;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.share.SharedGroup;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.share.SharedItem;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.share.SharedItemBase;
import esac.archive.absi.modules.cl.vo.gwt.uws.client.model.share.SharedUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the answers of the share service. Empty or unparseable documents give empty lists.
 */
public class UwsDataUtils {

	public static List<SharedGroup> getSharedGroups(String xml) {
		List<SharedGroup> groups = new ArrayList<SharedGroup>();
		NodeList nl = getElements(xml, "group");
		for (int i = 0; nl != null && i < nl.getLength(); i++) {
			Element g = (Element) nl.item(i);
			List<SharedUser> users = new ArrayList<SharedUser>();
			// Searches all descendants of the group, so user elements nested deeper than direct
			// children are collected too.
			NodeList ul = g.getElementsByTagName("user");
			for (int j = 0; j < ul.getLength(); j++) {
				Element u = (Element) ul.item(j);
				users.add(new SharedUser(u.getAttribute("id"), u.getAttribute("name")));
			}
			groups.add(new SharedGroup(g.getAttribute("id"), g.getAttribute("title"), users));
		}
		return groups;
	}

	public static List<SharedItemBase> getSharedResources(String xml) {
		List<SharedItemBase> resources = new ArrayList<SharedItemBase>();
		NodeList nl = getElements(xml, "sharedItem");
		for (int i = 0; nl != null && i < nl.getLength(); i++) {
			Element r = (Element) nl.item(i);
			List<SharedItem> items = new ArrayList<SharedItem>();
			NodeList sl = r.getElementsByTagName("sharedTo");
			for (int j = 0; j < sl.getLength(); j++) {
				Element s = (Element) sl.item(j);
				// An unknown or missing shareType gives a SharedItem with a null type rather than
				// an error.
				items.add(new SharedItem(s.getAttribute("shareToId"), toShareType(s.getAttribute("shareType"))));
			}
			resources.add(new SharedItemBase(r.getAttribute("resourceId"), toInt(r.getAttribute("resourceType")),
					r.getAttribute("title"), items));
		}
		return resources;
	}

	private static NodeList getElements(String xml, String tagName) {
		if (xml == null || xml.trim().isEmpty()) {
			return null;
		}
		try {
			Document doc = XMLParser.parse(xml);
			return doc.getElementsByTagName(tagName);
		} catch (DOMException e) {
			return null;
		}
	}

	/**
	 * valueOf matches the exact constant name, so group or GROUP give null and only Group and User
	 * succeed.
	 */
	private static ShareType toShareType(String name) {
		if (name == null) {
			return null;
		}
		try {
			return ShareType.valueOf(name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Integer.parseInt throws NumberFormatException on null as well as on non-numeric text, so
	 * both cases give -1.
	 */
	private static int toInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

}

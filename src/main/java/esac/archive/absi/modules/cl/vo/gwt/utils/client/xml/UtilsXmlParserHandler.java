package esac.archive.absi.modules.cl.vo.gwt.utils.client.xml;

import java.util.Date;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.xml.client.Node;
import com.google.gwt.xml.client.NodeList;

/**
 * Reads values of XML elements.
 */
public class UtilsXmlParserHandler {

	private static final String LOCAL_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS";

	/**
	 * @return the trimmed concatenation of the text and CDATA children, or null when there are no
	 *         children
	 */
	public static String parseTextNode(Node n) {
		if (!n.hasChildNodes()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		NodeList children = n.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			short type = child.getNodeType();
			if (type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE) {
				sb.append(child.getNodeValue());
			}
		}
		return sb.toString().trim();
	}

	/**
	 * @return the trimmed value of the first child, or null when there is no child (or it has no
	 *         value)
	 */
	public static String extractNodeValue(Node n) {
		Node child = n.getFirstChild();
		if (child == null || child.getNodeValue() == null) {
			return null;
		}
		return child.getNodeValue().trim();
	}

	/**
	 * Parses ISO 8601 text such as 2026-12-17T15:31:33Z, 2026-12-17T15:31:33.123+01:00 or
	 * 2026-12-17T15:31:33 (UTC when no zone is given).
	 *
	 * @return the date, or null when the text is empty or cannot be parsed
	 */
	public static Date extractDate(Node n) {
		String text = parseTextNode(n);
		if (text == null || text.isEmpty()) {
			return null;
		}
		int t = text.indexOf('T');
		if (t < 0) {
			return null;
		}
		int z = t;
		while (z < text.length() && "Zz+-".indexOf(text.charAt(z)) < 0) {
			z++;
		}
		String time = text.substring(0, z);
		String zone = z < text.length() ? text.substring(z).toUpperCase() : "Z";
		if (time.indexOf('.') < 0) {
			time += ".000";
		}
		try {
			Date date = DateTimeFormat.getFormat(LOCAL_PATTERN + "ZZZ").parseStrict(time + zone);
			// The parser first builds the wall time in the local zone; a wall time inside a local
			// daylight saving gap is moved forward, and the result with it. Undo that shift.
			Date local = DateTimeFormat.getFormat(LOCAL_PATTERN).parseStrict(time);
			int shift = Integer.parseInt(DateTimeFormat.getFormat("H").format(local))
					- Integer.parseInt(time.substring(t + 1, time.indexOf(':', t)));
			return new Date(date.getTime() - ((shift + 24) % 24) * 3600000L);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * @return the text as a long, or -1 when it is empty or not a number
	 */
	public static long extractLong(Node n) {
		return parseLong(parseTextNode(n));
	}

	/**
	 * @return the trimmed value as a long, or -1 when it is null, empty or not a number
	 */
	public static long parseLong(String value) {
		if (value == null) {
			return -1;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}

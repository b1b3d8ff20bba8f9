package esac.archive.absi.modules.cl.vo.gwt.uws.client.utils.error;

import com.google.gwt.xml.client.DOMException;
import com.google.gwt.xml.client.Element;
import com.google.gwt.xml.client.NodeList;
import com.google.gwt.xml.client.XMLParser;

import esac.archive.absi.modules.cl.vo.gwt.utils.client.xml.UtilsXmlParserHandler;

public class UwsErrorMessageParser {

	private static final String UNKNOWN_ERROR = "Unknown error";

	/**
	 * Takes the text of the VOTable INFO element named QUERY_STATUS. Text that is not such a
	 * document is the message itself, trimmed.
	 */
	public static UwsErrorMsgItem parseTapErrorMessage(String text) {
		if (text == null || text.trim().isEmpty()) {
			return new UwsErrorMsgItem(UNKNOWN_ERROR);
		}
		String message = null;
		try {
			NodeList infos = XMLParser.parse(text).getElementsByTagName("INFO");
			for (int i = 0; i < infos.getLength() && message == null; i++) {
				Element info = (Element) infos.item(i);
				if ("QUERY_STATUS".equals(info.getAttribute("name"))) {
					message = UtilsXmlParserHandler.parseTextNode(info);
				}
			}
		} catch (DOMException e) {
			// Not XML: the text is the message.
		}
		if (message == null || message.isEmpty()) {
			message = text.trim();
		}
		return new UwsErrorMsgItem(message);
	}

}

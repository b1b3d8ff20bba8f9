/*
 * Supplies the tables parser: a parser set with setHandler is returned if present, otherwise a
 * TapTablesDefaultXmlParserHandler created on first use; setDefaultHandler clears the custom one.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.xml;

public class TapTablesXmlParserHandlerFactory {

	private static TapTablesXmlParserHandler defaultHandler;
	private static TapTablesXmlParserHandler  handler;
	
	public static TapTablesXmlParserHandler getHandler() {
		if(handler == null) {
			initDefaultHandlerIfRequired();
			// initialize is called on every lookup, on either path.
			defaultHandler.initialize();
			return defaultHandler;
		}
		handler.initialize();
		return handler;
	}
	
	private synchronized static void initDefaultHandlerIfRequired() {
		if(defaultHandler == null) {
			defaultHandler = new TapTablesDefaultXmlParserHandler();
		}
	}
	
	public static void setHandler(TapTablesXmlParserHandler h) {
		handler = h;
	}

	public static void setDefaultHandler() {
		handler = null;
	}
	
}

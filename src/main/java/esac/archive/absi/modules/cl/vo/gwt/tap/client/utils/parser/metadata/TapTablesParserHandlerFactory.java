/*
 * Hands out a table-set parser. A handler registered through setHandler takes precedence;
 * otherwise a lazily created XML handler, shared by all callers, is used. Every call to getHandler
 * runs initialize on the handler it returns.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.parser.metadata;

import esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.parser.metadata.xml.TapTablesXmlParserHandler;

public class TapTablesParserHandlerFactory {

  public static final String      FORMAT_XML = "xml";
  private static TapTablesParserHandler defaultHandler;
  private static TapTablesParserHandler handler;

  public static TapTablesParserHandler getHandler(String format) {
    if (handler == null) {
      initDefaultHandlerIfRequired(format);
      defaultHandler.initialize();
      return defaultHandler;
    } else {
      handler.initialize();
      return handler;
    }
  }

  /**
   * Synchronized so the null check and the creation happen together and only one shared XML
   * handler is ever created.
   */
  private static synchronized void initDefaultHandlerIfRequired(String format) {
    if (defaultHandler == null) {
      defaultHandler = new TapTablesXmlParserHandler();
    }
  }

  public static void setHandler(TapTablesParserHandler handler) {
    TapTablesParserHandlerFactory.handler = handler;
  }

  /**
   * Clears the registered override, so later getHandler calls fall back to the shared XML handler.
   */
  public static void setDefaultHandler() {
    handler = null;
  }

}

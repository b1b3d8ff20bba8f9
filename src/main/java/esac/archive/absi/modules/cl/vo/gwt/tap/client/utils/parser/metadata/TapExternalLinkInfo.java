/*
 * Holds four values that travel together: a base URL, a tab id, a link text and a new-line flag.
 * The table parser passes one such object to every column it builds.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.utils.parser.metadata;

public class TapExternalLinkInfo {
  private String  externalBaseUrl;
  private String  externalTabId;
  private String  externalLinkText;
  private boolean useNewLine;

  /**
   * Leaves both strings null and the flag false until the setters fill them.
   */
  public TapExternalLinkInfo() {
  }

  /**
   * Sets all four fields at once, as an alternative to four setter calls.
   */
  public TapExternalLinkInfo(String externalBaseUrl, String externalTabId,
    String externalLinkText, boolean useNewLine) {
    super();
    this.externalBaseUrl = externalBaseUrl;
    this.externalTabId = externalTabId;
    this.externalLinkText = externalLinkText;
    this.useNewLine = useNewLine;
  }

  public String getExternalBaseUrl() {
    return externalBaseUrl;
  }

  public void setExternalBaseUrl(String externalBaseUrl) {
    this.externalBaseUrl = externalBaseUrl;
  }

  public String getExternalTabId() {
    return externalTabId;
  }

  public void setExternalTabId(String externalTabId) {
    this.externalTabId = externalTabId;
  }

  public String getExternalLinkText() {
    return externalLinkText;
  }

  public void setExternalLinkText(String externalLinkText) {
    this.externalLinkText = externalLinkText;
  }

  public boolean isUseNewLine() {
    return useNewLine;
  }

  public void setUseNewLine(boolean useNewLine) {
    this.useNewLine = useNewLine;
  }
}

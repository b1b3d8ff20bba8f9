/*
 * Display labels for the actions that can be applied to a TAP job.
 */
package esac.archive.absi.modules.cl.vo.gwt.tap.client.model.job;

public interface TapJobActions {

    String ACTION_SHOW_ADQL = "Show ADQL";
    String ACTION_DISPLAY_RESULTS = "Display results";
    String ACTION_SEND2SAMP = "Send to SAMP";
    String ACTION_UPLOAD_RESULTS = "Upload results";
    String ACTION_CANCEL = "Cancel Job";

}

/*
 * Names the two kinds of share target, a group or a user.
 */
package esac.archive.absi.modules.cl.vo.gwt.uws.client.model.share;

public enum ShareType {
	Group, User
}

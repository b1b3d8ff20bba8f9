// Stand-in for the archive's TAP service (for tests and the example only): Share, the signed-in user's groups and shared items.
package tapstub;

import static tapstub.TapDb.xml;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ShareServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String action = TapDb.params(req).get("ACTION");
		String me = TapDb.user();
		StringBuilder b = new StringBuilder();
		try (Connection c = TapDb.connect()) {
			if ("get_groups".equals(action)) {
				b.append("<groups>");
				try (PreparedStatement groups = c.prepareStatement("SELECT group_id, title, description, owner_id FROM tap_schema.share_groups g"
						+ " WHERE owner_id = ? OR group_id IN (SELECT group_id FROM tap_schema.share_group_members WHERE user_id = ?) ORDER BY group_id");
						PreparedStatement users = c.prepareStatement("SELECT m.user_id, u.name FROM tap_schema.share_group_members m"
								+ " LEFT JOIN tap_schema.share_users u ON u.user_id = m.user_id WHERE m.group_id = ? ORDER BY m.user_id")) {
					groups.setString(1, me);
					groups.setString(2, me);
					try (ResultSet g = groups.executeQuery()) {
						while (g.next()) {
							b.append("<group id=\"").append(xml(g.getString(1))).append("\" title=\"").append(xml(g.getString(2)))
									.append("\" description=\"").append(xml(g.getString(3))).append("\" owner=\"").append(xml(g.getString(4))).append("\"><users>");
							users.setString(1, g.getString(1));
							try (ResultSet u = users.executeQuery()) {
								while (u.next()) {
									b.append("<user id=\"").append(xml(u.getString(1))).append("\" name=\"").append(xml(u.getString(2))).append("\"/>");
								}
							}
							b.append("</users></group>");
						}
					}
				}
				b.append("</groups>");
			} else if ("get_items".equals(action)) {
				b.append("<sharedItems>");
				try (PreparedStatement items = c.prepareStatement("SELECT resource_id, resource_type, title, description, owner_id"
						+ " FROM tap_schema.shared_items WHERE owner_id = ? ORDER BY resource_id");
						PreparedStatement to = c.prepareStatement("SELECT share_to_id, share_type, share_mode FROM tap_schema.shared_to"
								+ " WHERE resource_id = ? AND resource_type = ? ORDER BY share_to_id")) {
					items.setString(1, me);
					try (ResultSet i = items.executeQuery()) {
						while (i.next()) {
							b.append("<sharedItem resourceId=\"").append(xml(i.getString(1))).append("\" resourceType=\"").append(i.getInt(2))
									.append("\" title=\"").append(xml(i.getString(3))).append("\" description=\"").append(xml(i.getString(4)))
									.append("\" ownerid=\"").append(xml(i.getString(5))).append("\">");
							to.setString(1, i.getString(1));
							to.setInt(2, i.getInt(2));
							try (ResultSet t = to.executeQuery()) {
								while (t.next()) {
									b.append("<sharedTo shareToId=\"").append(xml(t.getString(1))).append("\" shareType=\"").append(xml(t.getString(2)))
											.append("\" shareMode=\"").append(xml(t.getString(3))).append("\"/>");
								}
							}
							b.append("</sharedItem>");
						}
					}
				}
				b.append("</sharedItems>");
			} else {
				TapDb.error(resp, 400, "Unknown ACTION: " + action);
				return;
			}
		} catch (SQLException e) {
			TapDb.error(resp, 500, e.getMessage());
			return;
		}
		TapDb.send(resp, 200, "text/xml", b.toString());
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		doGet(req, resp);
	}
}

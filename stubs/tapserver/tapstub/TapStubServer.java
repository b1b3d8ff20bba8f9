// Stand-in for the archive's TAP service (for tests and the example only): a Jetty server with its servlets and, optionally, a static folder.
package tapstub;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;

public final class TapStubServer {

	private TapStubServer() {
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.getInteger("tapstub.port", 8080);
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(port);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
		context.setContextPath("/");
		context.addServlet(TapServlet.class, "/tap/*");
		context.addServlet(TransformServlet.class, "/Transform");
		context.addServlet(ShareServlet.class, "/Share");
		String war = System.getProperty("tapstub.war");
		if (war != null) {
			context.setResourceBase(war);
			context.setWelcomeFiles(new String[] {"index.html"});
			context.addServlet(DefaultServlet.class, "/");
		}
		server.setHandler(context);
		server.start();
		System.out.println("TAP stand-in at http://127.0.0.1:" + port + "/");
		server.join();
	}
}

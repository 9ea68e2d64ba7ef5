/*
 * Host for TintImageServlet (the servlet's container is not part of this project): Jetty serving
 * a web app folder, whose WEB-INF/web.xml maps the servlet, on a loopback port.
 * Start: mvn -q exec:java -Dexec.mainClass=standin.ServletHost -Dexec.args="PORT webapp"
 */
package standin;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

public class ServletHost {
	public static Server start(int port, String webappDir) throws Exception {
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(port);
		server.addConnector(connector);
		WebAppContext context = new WebAppContext(webappDir, "/");
		// Classes come from the host's classpath before the web app's own, the reverse of the
		// servlet default.
		context.setParentLoaderPriority(true);
		server.setHandler(context);
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		Server server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "webapp");
		System.out.println("TintImageServlet on http://127.0.0.1:" + args[0] + "/tint");
		server.join();
	}
}

/*
 * Stand-in for the applet host (appletviewer or a browser's Java plug-in), which no
 * longer exists: it starts one applet in a window, as the host did.
 *
 * Usage: AppletViewer <applet class> [name=value ...]
 * The name=value pairs are the applet parameters; the document base and the
 * code base are the current working directory.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

public class AppletViewer {

	public static void main(String[] args) throws Exception {
		final Applet applet = (Applet) Class.forName(args[0]).newInstance();
		final Map parameters = new HashMap();
		for (int i = 1; i < args.length; i++) {
			int equals = args[i].indexOf('=');
			parameters.put(args[i].substring(0, equals), args[i].substring(equals + 1));
		}
		final URL base = new File(System.getProperty("user.dir")).toURI().toURL();

		applet.setStub(new AppletStub() {
			public boolean isActive() {
				return true;
			}

			public URL getDocumentBase() {
				return base;
			}

			public URL getCodeBase() {
				return base;
			}

			public String getParameter(String name) {
				return (String) parameters.get(name);
			}

			public AppletContext getAppletContext() {
				return null;
			}

			public void appletResize(int width, int height) {
			}
		});

		final JFrame frame = new JFrame(args[0]);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				applet.stop();
				applet.destroy();
			}
		});
		frame.getContentPane().add(applet);
		frame.setSize(800, 600);
		// As in the host, the applet has its size before init() and start().
		frame.setVisible(true);
		applet.init();
		frame.validate();
		applet.start();
	}
}

package it.evnero.parser;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * Starts an applet as its host does, with no parameters, so that it reads the default
 * phrases.txt of its document base in the default MacRoman charset.
 */
final class AppletFixture {

	static void start(JApplet applet, File folder, String phrases) throws Exception {
		Writer writer = new OutputStreamWriter(new FileOutputStream(new File(folder, "phrases.txt")), "MacRoman");
		writer.write(phrases);
		writer.close();
		final URL base = folder.toURI().toURL();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return base; }
			public URL getCodeBase() { return base; }
			public String getParameter(String name) { return null; }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int width, int height) { }
		});
		applet.init();
		applet.start();
	}

	/** @return the view of the left (phrase list) or right pane of the applet */
	static Component pane(JApplet applet, boolean left) {
		JSplitPane splitPane = (JSplitPane) applet.getContentPane().getComponent(0);
		return ((JScrollPane) (left ? splitPane.getLeftComponent() : splitPane.getRightComponent())).getViewport().getView();
	}
}

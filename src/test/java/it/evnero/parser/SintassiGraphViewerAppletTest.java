package it.evnero.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import it.evnero.graph.EllipseCell;
import it.evnero.graph.EllipseView;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JList;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.GraphModel;
import org.jgraph.graph.VertexView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SintassiGraphViewerAppletTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SintassiGraphViewerApplet applet = new SintassiGraphViewerApplet();

	private JGraph start() throws Exception {
		AppletFixture.start(applet, folder.getRoot(), "[F [N casa] [V dorme]]\n[F [SN [N Maria]] [SV [V legge]]]\n");
		return (JGraph) AppletFixture.pane(applet, false);
	}

	/** @return the views of the vertices by label; checks the kind of each view and counts the edges */
	private Map views(JGraph graph, int edges) {
		Map views = new HashMap();
		Object[] cells = graph.getRoots();
		for (int i = 0; i < cells.length; i++) {
			CellView view = graph.getGraphLayoutCache().getMapping(cells[i], false);
			if (cells[i] instanceof DefaultEdge) {
				edges--;
				continue;
			}
			assertEquals(cells[i] instanceof EllipseCell ? EllipseView.class : VertexView.class, view.getClass());
			views.put(cells[i].toString(), view);
		}
		assertEquals(0, edges);
		return views;
	}

	private Rectangle bounds(Map views, String label) {
		return ((CellView) views.get(label)).getBounds().getBounds();
	}

	@Test
	public void drawsTheSelectedTreeWithEllipsesBoxesAndArrows() throws Exception {
		JGraph graph = start();
		Map views = views(graph, 4);
		assertEquals(new Rectangle(20, 190, 36, 15), bounds(views, "casa"));
		assertEquals(new Rectangle(86, 190, 45, 15), bounds(views, "dorme"));
		assertEquals(new Rectangle(13, 130, 50, 20), bounds(views, "N"));
		assertEquals(new Rectangle(83, 130, 50, 20), bounds(views, "V"));
		assertEquals(new Rectangle(48, 70, 50, 20), bounds(views, "F"));
		// Arrows end on the ellipse: straight below the centre of F is its lowest point.
		Point2D bottom = ((CellView) views.get("F")).getPerimeterPoint(null, null, new Point2D.Double(73, 500));
		assertEquals(new Point2D.Double(73, 90), bottom);

		// Another phrase gets its own graph, still drawn through PhraseGraph's views; the first
		// one's is taken from the cache when it is chosen again.
		GraphModel first = graph.getModel();
		JList list = (JList) AppletFixture.pane(applet, true);
		list.setSelectedIndex(1);
		views(graph, 6);
		list.setSelectedIndex(0);
		assertSame(first, graph.getModel());

		// Deselecting the phrase keeps its graph; a restart reads the file again and shows the first.
		list.clearSelection();
		assertSame(first, graph.getModel());
		applet.start();
		assertEquals(0, list.getSelectedIndex());
		views(graph, 4);
	}

	@Test
	public void altIZoomsInAndAltUZoomsOut() throws Exception {
		JGraph graph = start();
		applet.keyTyped(new KeyEvent(graph, KeyEvent.KEY_TYPED, 0, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_UNDEFINED, 'i'));
		assertEquals(1.25, graph.getScale(), 1e-9);
		applet.keyTyped(new KeyEvent(graph, KeyEvent.KEY_TYPED, 0, InputEvent.ALT_DOWN_MASK, KeyEvent.VK_UNDEFINED, 'U'));
		assertEquals(1.25 * .75, graph.getScale(), 1e-9);
		// Without Alt the letters are no zoom keys.
		applet.keyTyped(new KeyEvent(graph, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'i'));
		assertEquals(1.25 * .75, graph.getScale(), 1e-9);
	}
}

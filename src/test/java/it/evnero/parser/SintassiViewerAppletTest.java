/*
 * Starts the tree viewer applet on a two-phrase file and checks that it lists both phrases,
 * selects the first and shows its tree with every inner node expanded. Selecting, deselecting and
 * restarting then either change the shown tree or keep it.
 */
package it.evnero.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JList;
import javax.swing.JTree;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SintassiViewerAppletTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void listsThePhrasesAndShowsTheFirstTreeExpanded() throws Exception {
		SintassiViewerApplet applet = new SintassiViewerApplet();
		AppletFixture.start(applet, folder.getRoot(), "[F [SN [Art La] [N citt\u00e0]] [SV [V \u00e8] [A bella]]]\n[F [SN [N Maria]] [SV [V legge]]]\n");

		JList list = (JList) AppletFixture.pane(applet, true);
		assertEquals(2, list.getModel().getSize());
		assertEquals("La citt\u00e0 \u00e8 bella", list.getModel().getElementAt(0));
		assertEquals("Maria legge", list.getModel().getElementAt(1));
		assertEquals(0, list.getSelectedIndex());

		JTree tree = (JTree) AppletFixture.pane(applet, false);
		assertEquals("F", tree.getModel().getRoot().toString());
		// F, SN, Art, N, SV, V, A and the four words: every row visible.
		assertEquals(11, tree.getRowCount());
		for (int row = 0; row < tree.getRowCount(); row++) {
			assertTrue(tree.getPathForRow(row).toString(), tree.getModel().isLeaf(tree.getPathForRow(row).getLastPathComponent()) || tree.isExpanded(row));
		}

		list.setSelectedIndex(1);
		assertEquals("F", tree.getModel().getRoot().toString());
		// The second tree has F, SN, N, SV, V and two words, for 7 rows.
		assertEquals(7, tree.getRowCount());

		// Deselecting the phrase keeps its tree; a restart lists the phrases again from the first.
		list.clearSelection();
		assertEquals(7, tree.getRowCount());
		// Calling start() again, without init(), is expected to reselect phrase 0 and show its 11
		// rows again.
		applet.start();
		assertEquals(0, list.getSelectedIndex());
		assertEquals(11, tree.getRowCount());
	}
}

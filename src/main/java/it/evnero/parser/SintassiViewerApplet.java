package it.evnero.parser;

import java.awt.BorderLayout;
import java.io.BufferedInputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JApplet;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Applet class for the viewer of Italian syntax trees.
 * This applet uses the parser for the parsing of syntax trees created ad hoc.
 * The first expected parameter for the applet is the name file that
 * contains the trees. It is resolved relative to the
 * document base of the applet. The parser is executed in the
 * start() method of the applet.
 * The main panel of the applet contains
 * a JSplitPane, on the left of which we have the phrase list,
 * and on the right the view of the tree of the corresponding tree.
 * 
 * @see JApplet, ParSintParser 
 */

public class SintassiViewerApplet extends JApplet {

	/** Displays the current syntax tree */
	private JTree treeFrase;
	
	/** Phrase list */
	private JList listFrasi;
	
	/** The main panel of the applet */
	private JSplitPane splitPane;
	
	/**
	 * Parser for generating the syntax tree of the input phrases.
	 * It generates the JTree model.
	 */
	private ParSintParser parSintParser;
	
	public void init() {
		super.init();

		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		}
		
		treeFrase = new JTree();
		listFrasi = new JList();

		/*
		 * Listener of the phrase list.
		 * It will construct the tree corresponding to the selected phrase.
		 */
		listFrasi.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				// An empty selection keeps the tree shown.
				if (!e.getValueIsAdjusting() && ((JList)e.getSource()).getSelectedIndex() >= 0) {
					// Nothing is cached here. Each final selection takes the tree straight from
					// the parser by its list position.
					TreeModel newModel = (TreeModel) parSintParser.getPhraseTrees().get(((JList)e.getSource()).getSelectedIndex());
					treeFrase.setModel(newModel);
					// Runs after every model change so that the whole new tree is shown expanded.
					expandAll(treeFrase , true);
				}
			}

		});
		
		/*
		 * The main panel of the applet.
		 * At left we have the list of phrases, and at right the
		 * tree of the corresponding parsed phrase.
		 */
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, new JScrollPane(listFrasi), new JScrollPane(treeFrase));
		splitPane.setOneTouchExpandable(true);
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(splitPane);
	}

	/**
	 * The applet parser reads the input file containing the phrase list inside its code.
	 * Then it executes it in order to obtain the (JTree) syntax tree of each phrase.
	 * After that, it put inside the phrase list the input phrases, and
	 * then it builds the tree of the first entry of the list. 
	 */
	public void start() {
		super.start();

		/*
		 * Name of the phrase list file.
		 */
		String inputFileName = getParameter("input_file");
		// Defaults used when the page passes no parameter.
		if (inputFileName == null) {
			inputFileName = "phrases.txt";
		}
		
		/*
		 * Input file character set.
		 */
		String inputFileCharSet = getParameter("input_file_char_set");
		if (inputFileCharSet == null) {
			inputFileCharSet = "MacRoman";
		}
		
		try (BufferedInputStream in = new BufferedInputStream(new URL(getDocumentBase(), inputFileName).openStream())) {
			/*
			 * Create the parser
			 */
			parSintParser = new ParSintParser (new InputStreamReader(in, inputFileCharSet));
			/*
			 * Execute it
			 */
			parSintParser.phrase_list();
		} catch (Throwable e) {
			// Any failure, including opening the URL or parsing, is reported in a dialog and does
			// not stop start().
			reportError(e);
		}

		// If no tree was parsed, for example after a read error, the list stays empty.
		if (parSintParser != null && parSintParser.getPhraseTrees() != null && parSintParser.getPhraseTrees().size() > 0) {
			DefaultListModel phrasesModel = new DefaultListModel();
			for (Iterator iter = parSintParser.getPhrases().iterator(); iter.hasNext();) {
				String element = (String) iter.next();
				phrasesModel.addElement(element);
			}
			listFrasi.setModel(phrasesModel);
			// Selecting the first phrase fires the listener, which shows its tree. The list model
			// must be set first.
			listFrasi.setSelectedIndex(0);
			
		}
		
		// The list and the tree share the width equally.
		splitPane.setDividerLocation(.5);
	}

	private void reportError(Throwable e) {
		e.printStackTrace();
		JOptionPane.showMessageDialog(this, e.toString(), "Errore", JOptionPane.ERROR_MESSAGE);
	}

	public void stop() {
		super.stop();
	}

	/**
	 * Expand all the tree levels.
	 * 
	 * @param jtree tree to be expanded
	 * @param expand if is true expands all the tree, otherwise collapses it
	 */
	public void expandAll(JTree jtree, boolean expand)
	{
	    TreeNode root = (TreeNode)jtree.getModel().getRoot();

	    // The walk starts from a path holding only the model root.
	    expandAll(jtree, new TreePath(root), expand);
	}

	private void expandAll(JTree jtree, TreePath treepath, boolean expand)
	{
	    TreeNode treenode = (TreeNode)treepath.getLastPathComponent();

	    if(treenode.getChildCount() >= 0)
	    {
	        for (Enumeration<?> enumeration = treenode.children(); enumeration.hasMoreElements();)
	        {
	            TreeNode n = (TreeNode)enumeration.nextElement();
	            TreePath path = treepath.pathByAddingChild(n);
	            // Children are handled before this path, so the whole subtree is expanded or
	            // collapsed, deepest paths first.
	            expandAll(jtree, path, expand);
	        }
	    }

	    if(expand)
	        jtree.expandPath(treepath);
	    else
	        jtree.collapsePath(treepath);
	}
}

package it.evnero.parser;

import it.evnero.graph.EllipseCell;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedInputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JApplet;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellView;
import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphModel;

/**
 * Applet class for the viewer of Italian syntax trees.
 * This applet uses the parser for the parsing of syntax trees created ad hoc.
 * The first expected parameter for the applet is the name file that
 * contains the trees. It is resolved relative to the
 * document base of the applet. The parser is executed in the
 * start() method of the applet.
 * The main panel of the applet contains
 * a JSplitPane, on the left of which we have the phrase list,
 * and on the right the view of the graph of the corresponding tree.
 * 
 * @see JApplet, ParSintParser 
 */
public class SintassiGraphViewerApplet extends JApplet implements KeyListener {

	/** Node height in pixels */
	private final static int nodeHeight = 15;

	/** JGraph used for node graph drawing */
	private JGraph graphFrase;

	/** phrase list */
	private JList listFrasi;

	/** main panel */
	private JSplitPane splitPane;

	/**
	 * parser for generate the syntax trees of input phrases 
	 */
	private ParSintParser parSintParser;

	/** Horizontal distance bet. two cells */
	private final static int horizDist = 30;

	/** Vertical dist. bet. level i and level i+1 */
	private final static int vertDist = 60;

	/** Root of the current tree */
	private Object treeRoot;

	/** Graphs cache */
	private GraphModel[] phrasesGraphModels;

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
		
		/*
		 * Creation of the main components of the applet.
		 */
		graphFrase = new PhraseGraph(this);
		graphFrase.setAntiAliased(true);
		graphFrase.setBendable(true);
		listFrasi = new JList();

		graphFrase.addKeyListener(this);

		/*
		 * Listener of the phrase list.
		 * It will construct the graph corresponding to the selected phrase.
		 */
		listFrasi.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {
				// Adjusting events are skipped so that a graph is built only for the final
				// selection, and so is an empty selection, which keeps the graph shown.
				if (!e.getValueIsAdjusting() && ((JList)e.getSource()).getSelectedIndex() >= 0) {
					int selectedIndex = ((JList)e.getSource()).getSelectedIndex();
					// Slot i holds the graph for phrase tree i. Null means it has not been built
					// yet, so each graph is built once and reused on later selections.
					GraphModel graphModel = phrasesGraphModels[selectedIndex];
					if (graphModel == null) {
						TreeModel newModel = (TreeModel) parSintParser.getPhraseTrees().get(selectedIndex);
						graphModel = toGraphModel(newModel);
						phrasesGraphModels[selectedIndex] = graphModel;
					}
					graphFrase.setModel(graphModel);
				}
			}

		});
		
		/*
		 * The main panel of the applet.
		 * At left we have the list of phrases, and at right the graph of the corresponding tree.
		 */
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false, new JScrollPane(listFrasi), new JScrollPane(graphFrase));
		splitPane.setOneTouchExpandable(true);
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(splitPane);
	}

	/**
	 * The applet parser reads the input file containing the phrase list inside its code.
	 * Then it executes it in order to obtain the syntax tree of each phrase.
	 * After that, it put inside the phrase list the input phrases, and then
	 * it builds the graph of the first tree of the list. 
	 */
	public void start() {
		super.start();

		/*
		 * Name of the phrase list file.
		 */
		String inputFileName = getParameter("input_file");
		if (inputFileName == null) {
			// Defaults used when the page passes no parameter.
			inputFileName = "phrases.txt";
		}

		/*
		 * Input file character set.
		 */
		String inputFileCharSet = getParameter("input_file_char_set");
		if (inputFileCharSet == null) {
			inputFileCharSet = "MacRoman";
		}

		try (BufferedInputStream in = new BufferedInputStream(new URL(getDocumentBase(),	inputFileName).openStream())) {
			/*
			 * Create the parser
			 */
			parSintParser = new ParSintParser (new InputStreamReader(in, inputFileCharSet));
			/*
			 * Execute it
			 */
			parSintParser.phrase_list();
		} catch (Throwable e) {
			// Any failure, including opening the URL, is shown in a dialog. The check below still
			// runs on whatever the parser holds.
			reportError(e);
		}

		// With no parsed trees the list stays empty and the graph cache is never created.
		if (parSintParser != null && parSintParser.getPhraseTrees() != null && parSintParser.getPhraseTrees().size() > 0) {
			
			/*
			 * Build the graph cache
			 */
			phrasesGraphModels = new GraphModel[parSintParser.getPhraseTrees().size()];
			
			/*
			 * Build the phrases model
			 */
			DefaultListModel phrasesModel = getPhrasesModel();
			listFrasi.setModel(phrasesModel);
			// Selecting the first phrase fires the listener, which builds and shows its graph. The
			// cache and the list model must exist before this call.
			listFrasi.setSelectedIndex(0);
		}

		// The phrase list takes a quarter of the width.
		splitPane.setDividerLocation(.25);
	}

	/**
	 * @return the phrases as a list model
	 */
	private DefaultListModel getPhrasesModel() {
		DefaultListModel phrasesModel = new DefaultListModel();
		for (Iterator iter = parSintParser.getPhrases().iterator(); iter.hasNext();) {
			String element = (String) iter.next();
			phrasesModel.addElement(element);
		}
		return phrasesModel;
	}

	public void stop() {
		super.stop();
	}

	
	/**
	 * Builds the JGraph model of the tree.
	 * 
	 * @param treeModel the syntax trees of the input phrases.
	 * @return the JGraph model of the syntax tree.
	 */
	private GraphModel toGraphModel(TreeModel treeModel) {

		GraphModel graphModel = new DefaultGraphModel();

		TreeNode root = (TreeNode) treeModel.getRoot();

		/*
		 * List of nodes (cells) of the JGraph structure.
		 */
		List nodeList = new ArrayList();

		/*
		 * Maps to each cell its attributes map.
		 */
		Map attributes = new LinkedHashMap();

		/*
		 * Maps each node of the tree to its rectangle (box).
		 */
		Map nodeBoundsMap = new HashMap();

		/*
		 * Contains the nodes connections (edges).
		 */
		ConnectionSet connectionSet = new ConnectionSet();

		// Cleared so that the next addNode call records the cell of this tree's root.
		setTreeRoot(null);

		/*
		 * Building the cells.
		 * BTW, nodes coordinates are found.
		 */
		// leafX is a one-element array so that all recursive calls share and advance the same leaf
		// position, starting at 20. Levels count from 1.
		addNode(1, getMaxLevel(root), new int[] { 20 }, null, root, nodeList, attributes, connectionSet, nodeBoundsMap);

		/*
		 * Building the graph model.
		 */
		graphModel.insert(nodeList.toArray(), attributes, connectionSet, null,	null);

		return graphModel;
	}

	/**
	 * Returns the depth of the subtree, counting the node itself. A leaf gives 1, and a node whose
	 * deepest child is a leaf gives 2.
	 */
	private int getMaxLevel(TreeNode root) {
		int maxChildLevel = 0;
		for (int i = 0; i < root.getChildCount(); i++) {
			int childMaxLevel = getMaxLevel(root.getChildAt(i));
			if (maxChildLevel < childMaxLevel) {
				maxChildLevel = childMaxLevel;
			}
		}
		return 1 + maxChildLevel;
	}

	/**
	 * Lays out one subtree in post-order, so children are placed before their parent and the
	 * parent can be centred over them. Leaves take x positions left to right from the shared
	 * counter leafX[0]; y depends only on level.
	 */
	private void addNode(int level, int maxLevel, int[] leafX, Object father, TreeNode node, List nodeList, Map attributes, ConnectionSet connectionSet, Map nodeBoundsMap) {

		int dy = 10;
		int fontSize = 9;
        Font nodeFont = new Font("dialog", Font.BOLD, fontSize);
        Font leafFont = new Font("SansSerif", Font.PLAIN, 10);

		Object userObject = ((DefaultMutableTreeNode) node).getUserObject();

		DefaultGraphCell nodeCell = null;

		if (node.isLeaf()) {
			nodeCell = new DefaultGraphCell(userObject);
		} else {
			nodeCell = new EllipseCell(userObject);
		}

		// Only the first call sets the root, because it runs before any recursion; toGraphModel
		// clears the field beforehand.
		if (getTreeRoot() == null) {
			setTreeRoot(nodeCell);	
		}

		AttributeMap nodeAttrib = new AttributeMap();
		attributes.put(nodeCell, nodeAttrib);
		// This port becomes the cell's first child, which getDefaultPort returns when edges are
		// connected.
		DefaultPort nodePort = new DefaultPort();
		nodeCell.add(nodePort);

		// Children must be laid out before this node's bounds, because getXCoord reads their
		// rectangles from nodeBoundsMap.
		for (int i = 0; i < node.getChildCount(); i++) {
			TreeNode childNode = node.getChildAt(i); 
			addNode(level + 1, maxLevel, leafX, nodeCell, childNode, nodeList, attributes, connectionSet, nodeBoundsMap);			
		}

		Rectangle nodeBounds = null;
		if (node.isLeaf()) {
			GraphConstants.setBorderColor(nodeAttrib, Color.RED);
			GraphConstants.setBackground(nodeAttrib, Color.YELLOW);
			GraphConstants.setOpaque(nodeAttrib, true);
			GraphConstants.setFont(nodeAttrib, leafFont);

			// Leaf width is 9 pixels per character, at least 30. E.g. "casa" gives 36, and a null
			// user object gives 30.
			int nodeWidth = Math.max(userObject == null ?  10 : userObject.toString().length() * fontSize, 30);  

			// The top edge is 10 + level × 60, so level 1 sits at 70 and level 3 at 190.
			nodeBounds = new Rectangle(leafX[0], dy + level * vertDist, nodeWidth , nodeHeight);

			// Moves the shared counter past this leaf plus a 30-pixel gap. E.g. a 36-wide leaf at
			// 20 puts the next leaf at 86.
			leafX[0] += nodeWidth + horizDist;

			nodeBoundsMap.put(node, nodeBounds);
		} else {

			GraphConstants.setBorderColor(nodeAttrib, Color.BLACK);
			GraphConstants.setBackground(nodeAttrib, new Color(255,153,153));
			GraphConstants.setForeground(nodeAttrib, Color.BLACK);
			GraphConstants.setFont(nodeAttrib, nodeFont);
			GraphConstants.setOpaque(nodeAttrib, true);

			int nodeWidth = 50;   
			// Centres the 50-pixel ellipse over its children. E.g. first child at x 20, last child
			// at x 86 with width 36: the span is 20 to 122, its centre 71, so x is 46.
			int x = getXCoord(node, nodeBoundsMap) - nodeWidth / 2; 

			nodeBounds = new Rectangle(x , dy + level * vertDist,	nodeWidth , 20);

			nodeBoundsMap.put(node, nodeBounds);
		}

		GraphConstants.setBounds(nodeAttrib, nodeBounds);

		nodeList.add(nodeCell);

		// The root has no father, so it gets no edge. Each edge runs from the father's port to
		// this cell's port, with the arrow at the child end.
		if (father != null) {
			DefaultEdge edge = new DefaultEdge();
			AttributeMap edgeAttrib = new AttributeMap();
			attributes.put(edge, edgeAttrib);

			GraphConstants.setLineEnd(edgeAttrib, GraphConstants.ARROW_CLASSIC);
			GraphConstants.setEndFill(edgeAttrib, true);

			connectionSet.connect(edge, getDefaultPort((DefaultGraphCell) father), getDefaultPort(nodeCell));

			nodeList.add(edge);
		}
	}

	private int getXCoord(TreeNode node, Map nodeBoundsMap) {
		int xInit = 0;
		int xEnd = 0;

		int childCount = node.getChildCount();

		if (childCount > 0) {
			TreeNode firstChild = node.getChildAt(0);
			Rectangle firstChildBounds = (Rectangle) nodeBoundsMap.get(firstChild);

			TreeNode lastChild = node.getChildAt(childCount - 1);
			Rectangle lastChildBounds = (Rectangle) nodeBoundsMap.get(lastChild);

			xInit = firstChildBounds.x;
			xEnd = lastChildBounds.x + lastChildBounds.width;
		}

		// For a node without children both ends stay 0, so the result is 0.
		return (xInit + xEnd) / 2;
	}

	private Object getDefaultPort(DefaultGraphCell cell) {
	      // The first child of a cell is the port added in addNode. A cell without children yields
	      // null.
	      if (cell.children().hasMoreElements()) {
				return cell.children().nextElement();
	      }
	      return null;
	}

	private void reportError(Throwable e) {
		e.printStackTrace();
		JOptionPane.showMessageDialog(this, e.toString(), "Errore", JOptionPane.ERROR_MESSAGE);
	}


	/**
	 * listen to key events on trees and graphs
	 */
	public void keyTyped(KeyEvent e) {
		char keyTyped = e.getKeyChar();

		if (e.isAltDown() && Character.toUpperCase(keyTyped) == 'I') {
			zoomInGraph(graphFrase);
			e.consume();
		} else if (e.isAltDown() && Character.toUpperCase(keyTyped) == 'U') {
			zoomOutGraph(graphFrase);
			e.consume();
		}
	}

	private void zoomOutGraph(JGraph graph) {
		graph.setScale(graph.getScale() * .75);
	}

	private void zoomInGraph(JGraph graph) {
		graph.setScale(graph.getScale() * 1.25);
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	@SuppressWarnings("unused")
	private void tiltGraph(JGraph graph) {
		int magnitude = 10;
		Object[] v = graph.getRoots();
		CellView[] views = graph.getGraphLayoutCache().getMapping(v);
		if (views == null || views.length <= 0) {
			return;
		}

		Map attributeMap = new AttributeMap();
		for (int i = 0; i < views.length; i++) {
			Rectangle bounds = new Rectangle(views[i].getBounds().getBounds());
			
			// Each offset is 0 to 9, then 5 is subtracted, so a root cell moves by -5 to 4 pixels
			// per axis and never below 0.
			int dx = (int) (Math.random() * magnitude);
			int dy = (int) (Math.random() * magnitude);
			int x = Math.max(0, bounds.x + dx - magnitude / 2);
			int y = Math.max(0, bounds.y + dy - magnitude / 2);
			
			bounds.setLocation(x, y);
			Map attributes = new AttributeMap();
			GraphConstants.setBounds(attributes, bounds);
			attributeMap.put(v[i], attributes);
		}
		// All moved bounds are applied in a single edit of the layout cache.
		graph.getGraphLayoutCache().edit(attributeMap, null, null, null);
	}

	public Object getTreeRoot() {
		return treeRoot;
	}
	public void setTreeRoot(Object object) {
		this.treeRoot = object;
	}
}

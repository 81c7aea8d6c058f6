package it.evnero.parser;

import it.evnero.graph.EllipseCell;
import it.evnero.graph.EllipseView;

import org.jgraph.JGraph;
import org.jgraph.graph.CellMapper;
import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.VertexView;

/*
 * A custom graph class which create a new EllipseView if
 * the passed cell is an EllipseCell
 */
final class PhraseGraph extends JGraph {
	private Object treeRoot;
	final SintassiGraphViewerApplet applet;

	PhraseGraph(SintassiGraphViewerApplet applet) {
		this.applet = applet;
		// The layout cache (the CellMapper) takes its vertex views from createVertexView.
		getGraphLayoutCache().setFactory(new DefaultCellViewFactory() {
			protected VertexView createVertexView(Object cell) {
				return PhraseGraph.this.createVertexView(PhraseGraph.this, getGraphLayoutCache(), cell);
			}
		});
	}

	/**
	 * Only EllipseCell instances get an EllipseView. Leaf cells are plain DefaultGraphCells and
	 * fall back to JGraph's default vertex view.
	 */
	protected VertexView createVertexView(JGraph graph, CellMapper cm, Object cell) {
		if (cell instanceof EllipseCell)
			return new EllipseView(cell, this, cm);
		return new VertexView(cell);
	}
}

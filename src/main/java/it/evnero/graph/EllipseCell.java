package it.evnero.graph;

import org.jgraph.graph.DefaultGraphCell;

/**
 * Defines a Cell, that extends DefaultGraphCell, for allowing supporting node shape = ellipse.
 * 
 * @see DefaultGraphCell, EllipseView
 */
public class EllipseCell extends DefaultGraphCell {
	
	/**
	 * Constructs a node cell with no content.
	 */
	public EllipseCell() {
		// The class alone decides the shape: PhraseGraph draws every EllipseCell with an
		// EllipseView.
		this(null);
	}

	/**
	 * Constructs a node cell and sets the user object to <code>userObject</code>.
	 * @param userObject
	 */
	public EllipseCell(Object userObject) {
		super(userObject);
	}

}

package it.evnero.graph;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jgraph.JGraph;
import org.jgraph.graph.CellMapper;
import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.VertexRenderer;
import org.jgraph.graph.VertexView;

/**
 * Defines a view, that extends VertexView, drawing its cell as an ellipse.
 * Edges end on the ellipse and not on its bounding box.
 * 
 * @see VertexView, EllipseCell
 */
public class EllipseView extends VertexView {

	/** Renderer shared by all the ellipse views */
	public static EllipseRenderer renderer = new EllipseRenderer();

	/**
	 * Constructs a view for the <code>cell</code>.
	 * The graph and the cell mapper are not needed: the view reads its
	 * attributes when the layout cache updates it.
	 */
	public EllipseView(Object cell, JGraph graph, CellMapper cm) {
		super(cell);
	}

	public CellViewRenderer getRenderer() {
		return renderer;
	}

	/**
	 * Paints the cell as an ellipse filled with its background colour,
	 * outlined in its border colour, with its label centred.
	 */
	public static class EllipseRenderer extends VertexRenderer {

		public void paint(Graphics g) {
			Dimension d = getSize();
			g.setColor(getBackground());
			g.fillOval(0, 0, d.width - 1, d.height - 1);
			if (bordercolor != null) {
				g.setColor(bordercolor);
				g.drawOval(0, 0, d.width - 1, d.height - 1);
			}
			String text = getText();
			if (text != null) {
				g.setFont(getFont());
				g.setColor(getForeground());
				FontMetrics metrics = g.getFontMetrics();
				g.drawString(text, (d.width - metrics.stringWidth(text)) / 2, (d.height - metrics.getHeight()) / 2 + metrics.getAscent());
			}
			if (selected) {
				paintSelectionBorder(g);
			}
		}

		/**
		 * @return the point where the line from the centre of the view
		 * towards <code>p</code> crosses the ellipse
		 */
		public Point2D getPerimeterPoint(VertexView view, Point2D source, Point2D p) {
			Rectangle2D bounds = view.getBounds();
			double a = bounds.getWidth() / 2, b = bounds.getHeight() / 2;
			double cx = bounds.getX() + a, cy = bounds.getY() + b;
			double dx = p.getX() - cx, dy = p.getY() - cy;
			if (dx == 0 && dy == 0) {
				return new Point2D.Double(cx, cy);
			}
			double t = 1 / Math.sqrt((dx * dx) / (a * a) + (dy * dy) / (b * b));
			return new Point2D.Double(cx + t * dx, cy + t * dy);
		}
	}
}

/*
 * Keeps one highlight's coloured boxes and answers geometric questions about them: whether a point
 * or another highlight's boxes overlap, whether it has any visible area, and which boxes lie
 * topmost and bottommost. Those extents set the upper-left and lower-right corners and the Y at
 * which an attached note is placed. Each instance may point back to the page container that holds
 * it, which sets that link when the highlight is added.
 */
package com.tortaro.owlpad.annotations.highlight.data.annotation;

import com.tortaro.owlpad.annotations.PadAnnotation;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.PadPostItPageAnnotationsRenderer;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.sql.Connection;
import java.util.LinkedList;
import java.util.List;

public abstract class HighlightAnnotation extends PadAnnotation {
	private Color color;

	private List<HighlightBox> highlights;
	
	private HighlightPageAnnotations pageAnnotations;

	public HighlightAnnotation(Color color) {
		super();
		this.color = color;
		highlights = new LinkedList<HighlightBox>();
	}

	/**
	 * Copies the colour and builds a new list holding the same box objects, so the boxes are
	 * shared with the source; the page container link is not copied and stays null.
	 */
	public HighlightAnnotation(HighlightAnnotation highlightAnnotation) {
		super();
		color = highlightAnnotation.getColor();
		highlights = new LinkedList<HighlightBox>(highlightAnnotation.getHighlights());
	}

	public HighlightPageAnnotations getPageAnnotations() {
	    return pageAnnotations;
	}

	public void setPageAnnotations(HighlightPageAnnotations pageAnnotations) {
	    this.pageAnnotations = pageAnnotations;
	}

	public Color getColor() {
	    return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public List<HighlightBox> getHighlights() {
		return highlights;
	}

	/**
	 * Centres the note image on the top box's edge, for example top y 100 and image height 40 give
	 * 100 + 20 = 120; returns -1 when there are no boxes.
	 */
	public int getNoteYPosition() {
		HighlightBox topHighlight;
		
		topHighlight = getTopHighlight();
		if (topHighlight == null) {
			return -1;
		} else {
			return topHighlight.y + 
					(PadPostItPageAnnotationsRenderer.IMG_POST_IT_SINGLE.getHeight(null) / 2);
		}
	}

	public void addHighlight(int x, int y, int width, int height) {
	    HighlightBox highlight = new HighlightBox(x, y, width, height);
		highlights.add(highlight);
	}
	
	public void addHighlight(Rectangle rect) {
	    HighlightBox highlight = new HighlightBox(rect);
	    highlights.add(highlight);
	}

	/**
	 * Checks every box of the other highlight against every box here and stops at the first
	 * overlap; false when either list is empty.
	 */
	public boolean intersects(HighlightAnnotation annot) {
		for (HighlightBox annotHighlight: annot.getHighlights()) {
			if (intersects(annotHighlight)) {
				return true;
			}
		}
		
		return false;
	}
	
	public boolean intersects(HighlightBox annotHighlight) {
		/// Our data structure is a list of highlights within the annotation
		/// so we iterate through our highlights until we find one that 
		/// intersects with the one passed in.
		for (HighlightBox highlight: highlights) {
			if (highlight.intersects(annotHighlight)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * A hit on any single box counts, so gaps between boxes do not match.
	 */
	public boolean contains(Point point) {
		for (HighlightBox highlight: highlights) {
			if (highlight.contains(point)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Replaces this highlight's boxes with a new list of the other's boxes; the colour and page
	 * link stay unchanged.
	 */
	public void adjustHighlightsTo(HighlightAnnotation highlightAnnot) {
		highlights = new LinkedList<HighlightBox>(highlightAnnot.getHighlights());
	}

	/**
	 * A box with zero width or zero height adds no area, so a highlight made only of such boxes,
	 * or with no boxes at all, is empty.
	 */
	public boolean isEmpty() {
		for (HighlightBox highlight: highlights) {
			if (highlight.width != 0 && highlight.height != 0) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Picks the box with the smallest y; because of the strict comparison, the first box in list
	 * order wins a tie, and null comes back for an empty list.
	 */
	public HighlightBox getTopHighlight() {
		HighlightBox retVal = null;
		int topmostY = Integer.MAX_VALUE;
		
		for (HighlightBox highlight: highlights) {
			if (highlight.y < topmostY) {
				topmostY = highlight.y;
				retVal = highlight;
			}
		}
		
		return retVal;
	}

	/**
	 * Compares top edges, not bottom edges, so a short box starting lower beats a taller box
	 * starting higher; ties keep the first box.
	 */
	public HighlightBox getBottomHighlight() {
		HighlightBox retVal = null;
		int bottommostY = Integer.MIN_VALUE;
		
		for (HighlightBox highlight: highlights) {
			if (highlight.y > bottommostY) {
				bottommostY = highlight.y;
				retVal = highlight;
			}
		}
		
		return retVal;
	}

	public Point getUpperLeftCorner() {
		HighlightBox top = getTopHighlight();

		return (top == null) ? null : top.getLocation();
	}

	public Point getLowerRightCorner() {
		HighlightBox bottom = getBottomHighlight();

		// Gives the last pixel inside the bottom box: x 10, width 5 gives 14.
		return (bottom == null) ? null : new Point(bottom.x + bottom.width - 1, bottom.y + bottom.height - 1);
	}

	public static HighlightAnnotation createDummy() {
		return createDummy(Color.RED);
	}
	
	/**
	 * Builds an in-memory highlight whose database operations do nothing, reporting the HIGHLIGHT
	 * type; the no-argument form uses red.
	 */
	public static HighlightAnnotation createDummy(Color color) {
		return new HighlightAnnotation(color) {
			public void retrieve(Connection conn) {
			}
			
			public PadAnnotationType getAnnotationType() {
				return PadAnnotationType.HIGHLIGHT;
			}

			public void doInsert(Connection conn) {
			}

			public void doDelete(Connection conn) {
			}

			public void doUpdate(Connection conn) {
			}
		};
	}

	public PadAnnotationType getAnnotationType() {
		return PadAnnotationType.HIGHLIGHT;
	}
}

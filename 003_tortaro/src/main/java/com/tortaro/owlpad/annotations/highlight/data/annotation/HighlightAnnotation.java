/*
 * Models a highlight as a color plus a list of rectangular boxes, and answers geometric questions
 * about those boxes. It checks whether the highlight hits a point or overlaps another highlight,
 * finds its top and bottom boxes, and gives the corners and note position derived from them. The
 * page collection sets the back-link to its owning page when it adds the annotation. The static
 * factories build in-memory instances whose database methods do nothing.
 */
package com.tortaro.owlpad.annotations.highlight.data.annotation;

import com.tortaro.owlpad.annotations.PadAnnotation;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.sql.Connection;
import java.util.LinkedList;
import java.util.List;

public abstract class HighlightAnnotation extends PadAnnotation {

	// the page annotations this annotation belongs to
	private HighlightPageAnnotations pageAnnotations;

	// the color of the annotation
	private Color color;

	// The highlights of the annotation
	private List<HighlightBox> highlights;

	public HighlightAnnotation(Color color) {
		
		this.color = color;

		// initially allocate a list of highlights
		highlights = new LinkedList<HighlightBox>();
	}

	public HighlightAnnotation(HighlightAnnotation copy) {
		
		this.color = copy.getColor();
		// The new list holds the same box objects as the source, so later adds or removes on
		// either list do not affect the other. The page link is not copied and starts as null.
		this.highlights = new LinkedList<HighlightBox>(copy.getHighlights());
	}

	public HighlightPageAnnotations getPageAnnotations() {
		return pageAnnotations;
	}

	public void setPageAnnotations(HighlightPageAnnotations pageAnnotations) {
		this.pageAnnotations = pageAnnotations;
	}

	// property - color
	public Color getColor() {
		return color;
	}

	// property - color
	public void setColor(Color color) {
		this.color = color;
	}

	// property - list of highlight boxes
	public List<HighlightBox> getHighlights() {
		return highlights;
	}
	
	// getter for the y position of an annotation note
	public int getNoteYPosition() {
		
		HighlightBox topHighlight = getTopHighlight();
		if( topHighlight == null ) {
			// -1 means the annotation has no boxes, so callers must handle it before using the
			// value as a coordinate.
			return -1;
		}
		else {
			return topHighlight.y;
		}
	}

	// helper method to add a new highlight box to the annotation
	public void addHighlight(int x, int y, int width, int height) {

		HighlightBox highlight = new HighlightBox(x, y, width, height);
		highlights.add(highlight);
	}

	// helper method to add a new highlight box to the annotation
	public void addHighlight(Rectangle rect) {

		HighlightBox highlight = new HighlightBox(rect);
		highlights.add(highlight);
	}

	public boolean intersects(HighlightAnnotation annotation) {
		
		// Returns true as soon as any box of the other annotation overlaps any box here, so the
		// check is quadratic in box counts. If either list is empty, the result is false.
		for(HighlightBox highlight : annotation.getHighlights()) {
			if( intersects(highlight) ) {
				return true;
			}
		}
		
		return false;
	}

	public boolean intersects(HighlightBox highlight) {
		
		for(HighlightBox thisHighlight : highlights) {
			if( thisHighlight.intersects(highlight) ) {
				return true;
			}
		}
		
		return false;
	}

	public boolean contains(Point position) {
		
		for(HighlightBox highlight : highlights) {
			if( highlight.contains(position) ) {
				return true;
			}
		}
		
		return false;
	}

	public void adjustHighlightsTo(HighlightAnnotation newAnnotation) {
		
		// Only the boxes are replaced, with a fresh list holding the other annotation's box
		// objects. The color and page link stay as they are.
		this.highlights = new LinkedList<HighlightBox>(newAnnotation.getHighlights());
	}

	// an annotation is empty when none of its boxes has a non-zero area
	public boolean isEmpty() {

		for(HighlightBox b : highlights) {
			// A box with zero width or zero height does not count, so a list of only such boxes,
			// or an empty list, is empty. A negative size is non-zero and makes the annotation
			// non-empty.
			if( b.width != 0 && b.height != 0 ) {
				return false;
			}
		}

		return true;
	}

	public HighlightBox getTopHighlight() {
		
		HighlightBox topHighlight = null;
		
		int topYPosition = Integer.MAX_VALUE;
		for(HighlightBox highlight : highlights) {
			// The strict comparison keeps the first box among ties. Boxes at y=40, y=12 and y=12
			// pick the second one.
			if( highlight.y < topYPosition ) {
				topHighlight = highlight;
				topYPosition = highlight.y;
			}
		}
		
		return topHighlight;
	}

	public HighlightBox getBottomHighlight() {
		
		HighlightBox bottomHighlight = null;
		
		int bottomYPosition = Integer.MIN_VALUE;
		for(HighlightBox highlight : highlights) {
			// Boxes are ranked by their top edge, not their bottom edge. Of a box at y=10 with
			// height 50 and one at y=30 with height 5, the second is chosen.
			if( highlight.y > bottomYPosition ) {
				bottomHighlight = highlight;
				bottomYPosition = highlight.y;
			}
		}
		
		return bottomHighlight;
	}

	public Point getUpperLeftCorner() {
		
		HighlightBox topHighlight = getTopHighlight();
		if( topHighlight == null ) {
			return null;
		}
		else {
			// The corner is the top box's own origin, not the smallest x over all boxes.
			return topHighlight.getLocation();
		}
	}
	
	public Point getLowerRightCorner() {
		
		HighlightBox bottomHighlight = getBottomHighlight();
		if( bottomHighlight == null ) {
			return null;
		}
		else {
			// The coordinates are inclusive. A bottom box at x=5, y=30, width 10, height 5 gives
			// (14, 34).
			return 
				new Point(
					bottomHighlight.x + bottomHighlight.width-1,
					bottomHighlight.y + bottomHighlight.height-1
				);
		}
	}
	
	//
	// method createDummy - overloaded.
	//
	public static HighlightAnnotation createDummy() {
		
		return createDummy(Color.RED);
	}
	
	//
	// method - createDummy
	//
	public static HighlightAnnotation createDummy(Color color) {
        
        // The anonymous subclass leaves all four database operations empty, so the dummy can be
        // used for hit testing or previews without touching storage.
        return new HighlightAnnotation(color) {

			@Override
			public PadAnnotationType getAnnotationType() {
				return PadAnnotationType.HIGHLIGHT;
			}
			
			@Override
			public void doDelete(Connection conn) {
			}

			@Override
			public void doInsert(Connection conn) {
			}

			@Override
			public void retrieve(Connection conn) {
			}

			@Override
			public void doUpdate(Connection conn) {
			}
		};
	}

    @Override
    public PadAnnotationType getAnnotationType() {
    	return PadAnnotationType.HIGHLIGHT;
    }
    
}

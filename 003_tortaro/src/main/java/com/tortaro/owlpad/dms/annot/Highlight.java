/*
 * A highlight annotation made of rectangles parsed from text, plus an optional Note;
 * FileAnnotationDigester attaches both.
 */
package com.tortaro.owlpad.dms.annot;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Highlight extends Annotation{

	/**
	 * Matches one quoted outer brace group, e.g. "{{1,2}, {3,4}}", capturing {1,2}, {3,4}; the
	 * capture may contain braces but no quote, so separate quoted groups match separately.
	 */
	private static final Pattern RECTANGLE_PATTERN = Pattern.compile("\"\\{([\\{\\-,0-9\\. \\}]+)\\}\"", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
	/**
	 * Within one captured group, matches two brace-wrapped coordinate pairs separated by a comma
	 * and optional spaces, capturing the inner text of each.
	 */
	private static final Pattern POINT_PATTERN = Pattern.compile("\\{([\\-,0-9,\\. ]+)\\}, *\\{([\\-,0-9,\\. ]+)\\}", Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
	
	private Note note;
	private List<Rectangle> rectangles = new ArrayList<Rectangle>();
	
	public Highlight() {	}

	public final void setNote(Note note) {
		this.note = note;
	}

	/**
	 * Method used to add a rectangle into the {@link Highlight}.
	 *
	 * @param rects the rectangles
	 */
	public void setRectangles(String rects) {

		boolean found = true, pointPairFound = true;
		Matcher matcher = RECTANGLE_PATTERN.matcher(rects);
		do {
			found = matcher.find();
			if(found) {
				String pointsInfo = matcher.group(1);
				// Each point pair yields one Rectangle, so "{{1,2}, {3,4}}" adds a rectangle from
				// (1,2) to (3,4), the same format Rectangle.toString writes.
				Matcher subMatcher = POINT_PATTERN.matcher(pointsInfo);
				do {
					pointPairFound = subMatcher.find();
					if(pointPairFound) {
						Point firstPoint = new Point();
						String[] xyValue = subMatcher.group(1).split(",");
						// If a pair does not split into exactly two values, this point keeps its
						// default coordinates of 0, 0.
						if(xyValue.length == 2) {
							firstPoint.setXCoord(new BigDecimal(xyValue[0].trim()));
							firstPoint.setYCoord(new BigDecimal(xyValue[1].trim()));
						}
						
						Point secondPoint = new Point();
						xyValue = subMatcher.group(2).split(",");
						if(xyValue.length == 2) {
							secondPoint.setXCoord(new BigDecimal(xyValue[0].trim()));
							secondPoint.setYCoord(new BigDecimal(xyValue[1].trim()));
						}
						
						// Add Rectangle
						this.rectangles.add(new Rectangle(firstPoint, secondPoint));
					}
				} while(pointPairFound);
			}
		} while(found);
	}

	public final Note getNote() {
		return this.note;
	}

	/**
	 * Gets an unmodifiable list of {@link Rectangle}.
	 *
	 * @return unmodifiable {@link List} of {@link Rectangle}
	 */
	public final List<Rectangle> getRectangles() {

		return Collections.unmodifiableList(this.rectangles);
	}
	
}

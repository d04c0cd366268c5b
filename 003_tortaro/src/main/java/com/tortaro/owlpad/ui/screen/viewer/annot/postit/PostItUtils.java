package com.tortaro.owlpad.ui.screen.viewer.annot.postit;

import java.awt.Point;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class PostItUtils {

	/**
	 * Bounds are inclusive on all four edges and use the size of the single post-it image, not the
	 * drawn note.
	 */
	public static boolean isPointWithinPostIt(Point postItLoc, Point inputPt) {
		if (postItLoc.x <= inputPt.x
				&& inputPt.x <= postItLoc.x
				+ PadPostItPageAnnotationsRenderer.IMG_POST_IT_SINGLE
				.getWidth(null)
				&& postItLoc.y <= inputPt.y
				&& inputPt.y <= postItLoc.y
				+ PadPostItPageAnnotationsRenderer.IMG_POST_IT_SINGLE
				.getHeight(null)) {
			return true;
		}
		return false;
	}

	/**
	 * Convert the location string into a point.
	 * 
	 * The string is in this format: {<x>, <y>}
	 */
	public static Point convertLocStringToPoint(String locString) {
		if (!StringUtils.isEmpty(locString)) {
			// Only non-negative integers with exactly one space after the comma match. "{12, 34}"
			// parses, while "{12,34}" or "{-5, 3}" returns null, as do null and empty input.
			// Digits beyond int range make parseInt throw.
			Pattern pattern = Pattern.compile("^\\{(\\d+), (\\d+)\\}$");
			Matcher matcher = pattern.matcher(locString);
			if (matcher.matches()) {
				int x = Integer.parseInt(matcher.group(1));
				int y = Integer.parseInt(matcher.group(2));
				return new Point(x, y);
			}
		}
		return null;
	}

	/**
	 * Convert the point to a string location.
	 * 
	 * The string is in this format: {<x>, <y>}
	 */
	public static String convertLocPointToString(Point locPoint) {
		// Produces the same format the parser reads, e.g. (12, 34) becomes "{12, 34}". Negative
		// coordinates are written as-is but do not parse back.
		return new StringBuilder("{").append(locPoint.x).append(", ")
				.append(locPoint.y).append("}").toString();
	}

}

/*
 * Post-it helpers: a hit test against the icon's area, and conversion between Points and the "{x,
 * y}" text form of locations.
 */
package com.tortaro.owlpad.ui.screen.viewer.annot.postit;

import java.awt.Point;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public  class PostItUtils {

	/**
	 * The hit box is the single icon's size centred on the post-it location, with edges inclusive,
	 * matching how the renderer centres icons.
	 */
	public static boolean isPointWithinPostIt(Point postItLoc, Point inputPt) {
		int postItWidth = PadPostItPageAnnotationsRenderer.IMG_POST_IT_SINGLE.getWidth(null);
		int postItHeight = PadPostItPageAnnotationsRenderer.IMG_POST_IT_SINGLE.getHeight(null);

		int finalX = postItLoc.x - postItWidth / 2;
		int finalY = postItLoc.y - postItHeight / 2;
		
		if(finalX <= inputPt.x && inputPt.x <= finalX + postItWidth && 
			finalY <= inputPt.y && inputPt.y <= finalY + postItHeight) {
			return true;
		}
		
		return false; 
	}
	
	/**
	 * "{12, 34}" gives (12, 34); null, empty, negative values or other spacing give null.
	 */
	public static Point convertLocStringToPoint(String locString) {
		if (!StringUtils.isEmpty(locString)) {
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
	 * Writes the form that convertLocStringToPoint reads back: (12, 34) becomes "{12, 34}".
	 */
	public static String convertLocPointToString(Point locPoint) {
		return "{" + locPoint.x + ", " + locPoint.y + "}";
	}

}

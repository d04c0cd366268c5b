package com.tortaro.anywherepad.annotation.list;

import com.tortaro.anywherepad.annotation3.HighlightStyle;
import com.tortaro.anywherepad.annotation.model.AnnotationMapper;
import com.tortaro.query.ReadQuery;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.graphics.Point;

/**
 * {@code HighlightQueryBase} is used to execute query for getting list
 * highlight annotations.
 * 
 */
abstract class HighlightQueryBase extends ReadQuery<List<Annotation>> {
	/**
	 * Parse a string to a {@link Point}
	 * 
	 * @param points
	 *            string value
	 * @return a {@code Point} instance
	 */
	protected Point parsePoint(final String points) {
		// Each rectangle as the rows hold it, "{{x, y}, {w, h}}" (HighlightRect.toString, the form
		// Highlight.getBounds reads), gives its top-left corner {x, y}. For example,
		// "[{{4, 7}, {5, 2}}, {{2, 7}, {4, 2}}]" gives (2,7): the lowest y is 7, and the smallest x
		// at y 7 is 2. Text without a rectangle gives null.
		final Matcher strRects = Pattern.compile("\\{\\{(-?\\d+), (-?\\d+)\\}").matcher(points);
		Point point = null;
		while (strRects.find()) {
			final int x = Integer.parseInt(strRects.group(1));
			final int y = Integer.parseInt(strRects.group(2));
			if (point == null) {
				point = new Point(x, y);
			} else if (point.y > y) {
				point.x = x;
				point.y = y;
			} else if (point.y == y && point.x > x) {
				point.x = x;
				point.y = y;
			}
		}
		return point;
	}

	/**
	 * Any style other than strikethrough or underline, including a null style, gives HIGHLIGHT.
	 */
	protected AnnotationType toHighlightType(final Integer intColor) {
		final HighlightStyle style = HighlightStyle
				.fromAnnotation(AnnotationMapper.colorFromValue(intColor));
		if (HighlightStyle.STRIKETHROUGH.equals(style)) {
			return AnnotationType.STRIKETHROUGH;
		} else if (HighlightStyle.UNDERLINE.equals(style)) {
			return AnnotationType.UNDERLINE;
		} else {
			return AnnotationType.HIGHLIGHT;
		}
	}

}

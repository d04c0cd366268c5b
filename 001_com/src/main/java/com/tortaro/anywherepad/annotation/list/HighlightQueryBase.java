/*
 * Abstract base for highlight list queries: subclasses set the query parameters and map each row,
 * calling parsePoint to reduce the stored rectangle text to one reference point and
 * toHighlightType to turn the stored color value into a highlight, underline or strikethrough
 * type.
 */
package com.tortaro.anywherepad.annotation.list;

import com.tortaro.anywherepad.annotation3.HighlightStyle;
import com.tortaro.anywherepad.annotation.model.AnnotationMapper;
import com.tortaro.query.ReadQuery;

import java.util.List;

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
		// Rectangles are split on "@@", brackets are dropped, points are split on "," and
		// coordinates on ";". The result is the point with the smallest y, ties going to the
		// smallest x. For example, "[3;5,1;5]@@[9;2]" yields (9,2).
		final String[] strRects = points.split("@@");
		Point point = null;
		for (final String rect : strRects) {
			final String[] strPoints = rect.replace("[", "").replace("]", "")
					.split(",");
			for (final String strPoint : strPoints) {
				final String[] strXY = strPoint.split(";");
				// A point lacking ";" or holding a non-integer throws here.
				final int x = Integer.parseInt(strXY[0].trim());
				final int y = Integer.parseInt(strXY[1].trim());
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
		}
		return point;
	}

	protected AnnotationType toHighlightType(final Integer intColor) {
		final HighlightStyle style = HighlightStyle
				.fromAnnotation(AnnotationMapper.colorFromValue(intColor));
		// Any style other than strikethrough or underline is listed as HIGHLIGHT.
		if (HighlightStyle.STRIKETHROUGH.equals(style)) {
			return AnnotationType.STRIKETHROUGH;
		} else if (HighlightStyle.UNDERLINE.equals(style)) {
			return AnnotationType.UNDERLINE;
		} else {
			return AnnotationType.HIGHLIGHT;
		}
	}

}

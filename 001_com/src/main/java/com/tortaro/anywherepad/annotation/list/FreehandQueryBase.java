package com.tortaro.anywherepad.annotation.list;

import com.tortaro.anywherepad.annotation2.AnnotationPoint;
import com.tortaro.query.ReadQuery;

import java.util.List;

import org.eclipse.swt.graphics.Point;

/**
 * {@code FreehandQueryBase} is used to execute query for getting list of
 * freehand annotations
 * 
 */
abstract class FreehandQueryBase extends ReadQuery<List<Annotation>> {
	/**
	 * Parse a string to a {@link Point}
	 * 
	 * @param points
	 *            string value
	 * @return a {@code Point} instance
	 */
	protected Point parsePoint(final String points) {
		// Keeps the topmost point, with ties broken by the smallest x. For example, points (5,10),
		// (3,10) and (8,2) give (8,2); without (8,2) they give (3,10). A null string throws
		// NullPointerException.
		final String[] strPoints = points.split("@@");
		Point point = null;
		for (final String strPoint : strPoints) {
			final AnnotationPoint annotationPoint = AnnotationPoint
					.parsePoint(strPoint);
			// Segments for which AnnotationPoint returns null are skipped. If none remain, the
			// result is null.
			if (annotationPoint != null) {
				final int x = (int) annotationPoint.x;
				final int y = (int) annotationPoint.y;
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

	/**
	 * Only "H" yields HIGHLIGHT. Null or any other value is FREEHAND.
	 */
	protected AnnotationType toAnnotationType(final String type) {
		if ("H".equals(type)) {
			return AnnotationType.HIGHLIGHT;
		} else {
			return AnnotationType.FREEHAND;
		}
	}
}

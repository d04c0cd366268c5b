/*
 * A Point2D.Double that also holds a selection flag and a label. It converts to and from the text
 * form "{x, y}" wrapped in double quotes, which is what toString writes. The String constructor
 * takes the first brace pair with or without quotes, while parsePoint and parsePointList need the
 * quotes. Matches that do not split into exactly two parts are skipped without error.
 */
package com.tortaro.anywherepad.annotation2;

import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnnotationPoint extends Point2D.Double {

	private static final long serialVersionUID = -6924282737490108910L;
	private boolean selected;
	private String label;

	/**
	 * Group 1 is the text inside the braces: "{1.5, -2.0}" with its quotes yields the text 1.5,
	 * -2.0.
	 */
	public static final Pattern QUOTED_POINT_PATTERN = Pattern.compile("\"\\{([\\-0-9,\\. ]+)\\}\"",
			Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
	public static final Pattern POINT_PATTERN = Pattern.compile("\\{([\\-0-9,\\. ]+)\\}",
			Pattern.DOTALL | Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);

	public AnnotationPoint(double nx, double ny) {
		super(nx, ny);
	}

	public AnnotationPoint(BigDecimal x, BigDecimal y) {
		this(x.doubleValue(), y.doubleValue());
	}

	/**
	 * Example: "{1.5, -2}" gives (1.5, -2.0). With no match, or without exactly two comma parts,
	 * the point keeps Point2D.Double's default (0, 0). A part the class accepts but parseDouble
	 * does not, such as 1.2.3, throws NumberFormatException.
	 */
	public AnnotationPoint(String pointText) {
		final Matcher pointMatcher = POINT_PATTERN.matcher(pointText);
		if (pointMatcher.find()) {
			String[] coordinates = pointMatcher.group(1).split(",");
			if (coordinates.length == 2) {
				this.setLocation(java.lang.Double.parseDouble(coordinates[0].trim()), java.lang.Double.parseDouble(coordinates[1].trim()));
			}
		}
	}

	public void setSelected(boolean b) {
		selected = b;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Narrowing to float keeps only about seven significant digits.
	 */
	public float getFloatX() {
		return new java.lang.Double(x).floatValue();
	}

	public float getFloatY() {
		return new java.lang.Double(y).floatValue();
	}

	@Override
	public String toString() {
		// Example: (1.0, 2.5) becomes "{1.0, 2.5}" with quotes, which parsePoint reads back.
		return "\"{" + this.getX() + ", " + this.getY() + "}\"";
	}

	/**
	 * Scans every quoted match in order and drops malformed ones. The result can be empty but is
	 * never null.
	 */
	public static List<AnnotationPoint> parsePointList(String pointData) {
		List<AnnotationPoint> pointList = new ArrayList<AnnotationPoint>();
		final Matcher pointMatcher = QUOTED_POINT_PATTERN.matcher(pointData);
		while (pointMatcher.find()) {
			String[] coordinates = pointMatcher.group(1).split(",");
			if (coordinates.length == 2) {
				final double latitude = java.lang.Double.parseDouble(coordinates[0].trim());
				final double longitude = java.lang.Double.parseDouble(coordinates[1].trim());
				pointList.add(new AnnotationPoint(latitude, longitude));
			}
		}
		return pointList;
	}

	/**
	 * Reads only the first quoted match and returns null when there is none or it does not have
	 * exactly two parts.
	 */
	public static AnnotationPoint parsePoint(String pointData) {
		final Matcher pointMatcher = QUOTED_POINT_PATTERN.matcher(pointData);
		if (pointMatcher.find()) {
			String[] coordinates = pointMatcher.group(1).split(",");
			if (coordinates.length == 2) {
				final double latitude = java.lang.Double.parseDouble(coordinates[0].trim());
				final double longitude = java.lang.Double.parseDouble(coordinates[1].trim());
				return new AnnotationPoint(latitude, longitude);
			}
		}
		return null;
	}
}

package com.tortaro.owlpad.annotations.freehand.data;

import java.awt.geom.Point2D;
import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A class representing a point of a freehand stroke
 */
public class FreehandPoint extends Point2D.Double {
	
	/** Serial version ID */
	private static final long serialVersionUID = -6924282737490108910L;

	/**
	 * Matches {x,y} wrapped in double quotes, the format toString writes; NET_PATTERN accepts the
	 * unquoted form.
	 */
	public static final Pattern POINT_PATTERN = Pattern.compile("\"\\{([\\-0-9,\\. ]+)\\}\"", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	public static final Pattern NET_PATTERN = Pattern.compile("\\{([\\-0-9,\\. ]+)\\}", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE | Pattern.DOTALL);
	
	private boolean erased;
	private String eraserId;
	
	/**
	 * Constructor requiring both X and Y coordinate values
	 *
	 * @param x
	 * @param y
	 */ 
	public FreehandPoint(double x, double y) {
		super(x, y);
	}
	
	/**
	 * Constructor requiring both X and Y coordinate values
	 *
	 * @param x
	 * @param y
	 */ 
	public FreehandPoint(BigDecimal x, BigDecimal y) {
		super(x.doubleValue(), y.doubleValue());
	}
	
	/**
	 * Constructor for creating new point from {x,y} format
	 * @param pointStr
	 */
	public FreehandPoint(String pointStr) {
		// If the string does not match or splits into other than two values, the point stays at
		// (0, 0).
		Matcher pointMatcher = NET_PATTERN.matcher(pointStr);
		if (pointMatcher.find()) {
			String[] srings = pointMatcher.group(1).split(",");
			if (srings.length == 2) {
				setLocation(java.lang.Double.parseDouble(srings[0].trim()), java.lang.Double.parseDouble(srings[1].trim()));
			}
		}
	}
	
	public void setErased(boolean erased) {
		this.erased = erased;
	}

	public boolean isErased() {
		return this.erased;
	}

	public void setEraserId(String eraserId) {
		this.eraserId = eraserId;
	}
	
	public String getEraserId() {
		return this.eraserId;
	}
	
	@Override
    public String toString() {
        // Writes "{x, y}" in quotes so that setPoints(String) can read the output back.
        return new StringBuilder("\"{").append(getX()).append(", ").append(getY()).append("}\"").toString();
    }

}

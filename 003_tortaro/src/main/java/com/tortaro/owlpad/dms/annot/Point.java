package com.tortaro.owlpad.dms.annot;

import java.math.BigDecimal;

public class Point {

	private BigDecimal xCoord, yCoord;
	
	public Point() {
		// Defaults to (0, 0). Highlight leaves a corner at this value when its text cannot be
		// parsed.
		this(new BigDecimal(0), new BigDecimal(0));
	}
	
	public Point(BigDecimal xCoord, BigDecimal yCoord) {
		
		this.xCoord = xCoord;
		this.yCoord = yCoord;
	}
	
	/**
	 * Gets the x coord of corner.
	 * 
	 * @return the xCoord
	 */
	public final BigDecimal getXCoord() {
		return this.xCoord;
	}

	/**
	 * Sets the x coord of corner.
	 * 
	 * @param xCoord
	 *            the xCoord to set
	 */
	public final void setXCoord(final BigDecimal xCoord) {
		this.xCoord = xCoord;
	}

	/**
	 * Gets the y coord of corner.
	 * 
	 * @return the yCoord
	 */
	public final BigDecimal getYCoord() {
		return this.yCoord;
	}

	/**
	 * Sets the y coord of corner.
	 * 
	 * @param yCoord
	 *            the yCoord to set
	 */
	public final void setYCoord(final BigDecimal yCoord) {
		this.yCoord = yCoord;
	}

	public String toString() {
		// Formats as {x, y}, e.g. {1.5, 2}, the same brace form that Highlight's point pattern
		// reads.
		StringBuilder sb = new StringBuilder("{").append(xCoord).append(", ").append(yCoord).append("}");
		return sb.toString();
	}
	
}

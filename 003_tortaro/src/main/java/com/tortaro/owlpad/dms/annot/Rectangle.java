package com.tortaro.owlpad.dms.annot;

public class Rectangle {

	private Point firstPoint;
	private Point secondPoint;

	public Rectangle () {
		// Both corners default to (0, 0).
		this(new Point(), new Point());
	}
	
	/**
	 * Constructs an instance of {@link Rectangle}.
	 * 
	 * @param firstPoint
	 * @param secondPoint
	 */
	public Rectangle (Point firstPoint, Point secondPoint) {

		this.firstPoint = firstPoint;
		this.secondPoint = secondPoint;
	}
	
	/**
	 * Gets the first point for coord of the box.
	 * 
	 * @return the firstPoint
	 */
	public final Point getFirstPoint() {
		return this.firstPoint;
	}

	/**
	 * Sets the first point for coord of the box.
	 * 
	 * @param firstPoint
	 *            the firstPoint to set
	 */
	public final void setFirstPoint(final Point firstPoint) {
		this.firstPoint = firstPoint;
	}

	/**
	 * Gets the second point for coord of the box.
	 * 
	 * @return the secondPoint
	 */
	public final Point getSecondPoint() {
		return this.secondPoint;
	}

	/**
	 * Sets the second point for coord of the box.
	 * 
	 * @param secondPoint
	 *            the secondPoint to set
	 */
	public final void setSecondPoint(final Point secondPoint) {
		this.secondPoint = secondPoint;
	}

	public String toString() {
		// Writes "{{x1, y1}, {x2, y2}}" with quotes, the form that Highlight's RECTANGLE_PATTERN
		// matches. No ordering between the two corners is enforced.
		StringBuilder sb = new StringBuilder("\"{").append(firstPoint).append(", ").append(secondPoint).append("}\"");
		return sb.toString();
	}
}

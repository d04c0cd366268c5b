package com.tortaro.annotation.event.geometry;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import com.tortaro.annotation.event.TypedEvent;

/**
 * Event type fired by geometrically defined objects.
 */
public class GeometryEvent extends TypedEvent {
	private static final long serialVersionUID = -637634787607229297L;
	
	/**
	 * The mode is not stored on the event; readers infer it from which fields hold -1.
	 */
	public static final int MODE_POINT = 1;
	public static final int MODE_SIZE = 2;
	public static final int MODE_BOUNDS = 3;
	public static final int MODE_PATH = 4;
	
	/**
	 * Anchor codes are not stored here either; no field records an anchor.
	 */
	public static final int ANCHOR_TOP_LEFT = 1;
	public static final int ANCHOR_TOP_RIGHT = 2;
	public static final int ANCHOR_BOTTOM_LEFT = 3;
	public static final int ANCHOR_BOTTOM_RIGHT = 4;
	
	/**
	 * Public and final; -1 marks a part the chosen constructor did not supply.
	 */
	public final int x;
	public final int y;
	public final int width;
	public final int height;
	
	/**
	 * Creates a new GeometryEvent in POINT mode.
	 * 
	 * @param source the object that was the source of this event
	 * @param type the type of this event
	 * @param point the (x, y) position to report the geometry
	 */
	public GeometryEvent(Object source, int type, Point point) {
		// POINT mode: Point(5, 7) gives x=5, y=7, width=-1, height=-1, so asDimension returns (-1,
		// -1).
		this(source, type, point.x, point.y, -1, -1);
	}
	
	/**
	 * Creates a new GeometryEvent in SIZE mode.
	 * 
	 * @param source the object that was the source of this event
	 * @param type the type of this event
	 * @param dimension the (width, height) size to report the geometry
	 */
	public GeometryEvent(Object source, int type, Dimension dimension) {
		// SIZE mode: Dimension(20, 10) gives x=-1, y=-1, so asPoint returns (-1, -1).
		this(source, type, -1, -1, dimension.width, dimension.height);
	}
	
	/**
	 * Creates a new GeometryEvent in BOUNDS mode.
	 * 
	 * @param source the object that was the source of this event
	 * @param type the type of this event
	 * @param rectangle the (x, y, width, height) bounds to report the geometry
	 */
	public GeometryEvent(Object source, int type, Rectangle rectangle) {
		this(source, type, rectangle.x, rectangle.y, rectangle.width, rectangle.height);
	}

	/**
	 * Creates a new GeometryEvent in POINT, SIZE or BOUNDS mode. Note that the interpretation of which
	 * mode was used is up to the geometric structure representing the object.
	 * 
	 * @param source the object that was the source of this event
	 * @param type the type of this event
	 * @param x x value to report
	 * @param y y value to report
	 * @param width width value to report
	 * @param height height value to report
	 */
	public GeometryEvent(Object source, int type, int x, int y, int width, int height) {
		// A real value of -1 cannot be told apart from an unset one, so callers should avoid -1
		// coordinates.
		super(source, type);
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	public Point asPoint() {
		return new Point(this.x, this.y);
	}
	
	public Dimension asDimension() {
		return new Dimension(this.width, this.height);
	}
	
	public Rectangle asRectangle() {
		return new Rectangle(this.x, this.y, this.width, this.height);
	}
}

package com.tortaro.owlpad.event.ui;

import com.tortaro.owlpad.event.PadEvent;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class UIEvent extends PadEvent
{
	private static final long serialVersionUID = -637634787607229297L;
	
	/**
	 * change event for the main view
	 */
	public static final int MAIN_VIEWER_SIZE_CHANGE = 1;
	
	/**
	 * change event for the main view
	 */
	public static final int MAIN_VIEWER_VISIBLE_LOCATION_CHANGE = 2;
	
	/**
	 * change event for the main view
	 */
	public static final int MAIN_VIEWPORT_SIZE_CHANGE = 3;
	
	/**
	 * change event for the main view
	 */
	public static final int MAIN_VIEWPORT_LOCATION_ON_SCREEN_CHANGE = 4;
	
	/**
	 * change event for the side view
	 */
	public static final int SIDE_VIEWER_SIZE_CHANGE = 5;
	
	/**
	 * change event for the side view
	 */
	public static final int SIDE_VIEWER_VISIBLE_LOCATION_CHANGE = 6;
	
	/**
	 * change event for the side view
	 */
	public static final int SIDE_VIEWPORT_SIZE_CHANGE = 7;
	
	/**
	 * change event for the side view
	 */
	public static final int SIDE_VIEWPORT_LOCATION_ON_SCREEN_CHANGE = 8;
	
	public final int x;
	public final int y;
	public final int width;
	public final int height;
	
	/**
	 * Width and height are set to -1, so getSize and getRectangle return -1 there for a
	 * location-only event.
	 */
	public UIEvent(Object source, int eventType, Point loc)
	{
		this(source, eventType, loc.x, loc.y, -1, -1);
	}
	
	/**
	 * x and y are set to -1, so getLocation returns (-1, -1) for a size-only event.
	 */
	public UIEvent(Object source, int eventType, Dimension size)
	{
		this(source, eventType, -1, -1, size.width, size.height);
	}
	
	public UIEvent(Object source, int eventType, Rectangle rect)
	{
		this(source, eventType, rect.x, rect.y, rect.width, rect.height);
	}
	
	public UIEvent(Object source, int eventType, int x, int y, int width, int height)
	{
		super(source, eventType);
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	/**
	 * Each call returns a new Point, so changing it leaves the event unchanged.
	 */
	public Point getLocation() {
		return new Point(x, y);
	}
	
	public Dimension getSize() {
		return new Dimension(width, height);
	}

	public Rectangle getRectangle() {
		return new Rectangle(x, y, width, height);
	}
}

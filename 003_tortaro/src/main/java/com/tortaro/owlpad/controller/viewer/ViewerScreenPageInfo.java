package com.tortaro.owlpad.controller.viewer;

import java.awt.Dimension;
import java.awt.Point;

/**
 * Stores information about a specific screen page that appears in the viewer.
 * 
 * 
 */
public final class ViewerScreenPageInfo {
	
	/** The x. */
	public final int x;

	/** The y. */
	public final int y;

	/** The width. */
	public final int width;
	
	/** The height. */
	public final int height;
	
	/** The zoomed width. */
	public final int zoomedWidth;
	
	/** The zoomed height. */
	public final int zoomedHeight;
	
	/**
	 * Constructs a new {@link ViewerScreenPageInfo}.
	 *
	 * @param location the location
	 * @param dimension the dimension
	 * @param zoomedDimension the zoomed dimension
	 */
	public ViewerScreenPageInfo(Point location, Dimension dimension, Dimension zoomedDimension){
		// Copies the primitive values out of the AWT objects, so later changes to the passed Point
		// or Dimensions do not alter this info.
		x = location.x;
		y = location.y;
		width = dimension.width;
		height = dimension.height;
		zoomedWidth = zoomedDimension.width;
		zoomedHeight = zoomedDimension.height;
	}
	
	/**
	 * Gets the location.
	 *
	 * @return the location
	 */
	public Point getLocation(){
		// Builds a new Point on each call, so callers may modify it freely.
		return new Point(x, y);
	}
	
	/**
	 * Gets the size.
	 *
	 * @return the size
	 */
	public Dimension getSize(){
		// A new Dimension on each call.
		return new Dimension(width, height);
	}
	
	/**
	 * Gets the zoomed size.
	 *
	 * @return the zoomed size
	 */
	public Dimension getZoomedSize(){
		// A new Dimension on each call, built from the zoomed values.
		return new Dimension(zoomedWidth, zoomedHeight);
	}
	
	
	
	

}

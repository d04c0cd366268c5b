/*
 * Float-based rectangle that is later rounded to a draw2d Rectangle. The copy constructor, copy,
 * toDimension and toRectangle produce new objects.
 */
package com.tortaro.geometry;

import org.eclipse.draw2d.geometry.Rectangle;

/**
 * A rectangle with float coordinates that can be rounded to a draw2d Rectangle.
 * 
 * scale and setLocation update this instance and return it.
 */
public class FloatRectangle {

	private float x;
	private float y;
	private float width;
	private float height;
	
	public FloatRectangle() {
	}
	
	public FloatRectangle(float x, float y, float width, float height) {
	    this.x = x;
	    this.y = y;
	    this.width = width;
	    this.height = height;
	}
	
	/**
	 * Copies the four values, so later changes to either rectangle do not affect the other.
	 */
	public FloatRectangle(FloatRectangle fr) {
		this(fr.x,fr.y,fr.width,fr.height);
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setHeight(float height) {
		this.height = height;
	}
	
	public float getX() {
		return x;
	}
	public float getY() {
		return y;
	}
	public float getWidth() {
		return width;
	}
	public float getHeight() {
		return height;
	}
	
	public FloatRectangle copy() {
		return new FloatRectangle(x,y,width,height);
	}

	
	/**
	 * Location and size are both multiplied, so scaling (10, 20, 4, 6) by (2, 0.5) gives (20, 10,
	 * 8, 3). The coordinate origin stays fixed, not the rectangle's corner.
	 */
	public FloatRectangle scale(float scaleX, float scaleY) {
		this.x *= scaleX;
	    this.y *= scaleY;
	    this.width *= scaleX;
	    this.height *= scaleY;
	    return this;
	}
	
	public FloatRectangle setLocation(float x, float y) {
	    this.x = x;
	    this.y = y;
	    return this;
	}
	
	public FloatDimension toDimension() {
		return new FloatDimension(this.width,this.height);
	}
	
	/**
	 * Each value is rounded on its own by Math.round, with halves going up, so (0.5, -2.5, 1.4,
	 * 2.5) becomes (1, -2, 1, 3). Because x and width are rounded separately, x 0.4 with width 1.4
	 * gives a right edge of 1, while rounding x + width would give 2.
	 */
	public Rectangle toRectangle() {
		return new Rectangle(Math.round(this.x),Math.round(this.y),Math.round(this.width),Math.round(this.height));
	}
	
	public String toString() {
		return "FloatRectangle("+this.x+", "+this.y+", "+this.width+", "+this.height+")";
	}
	
}

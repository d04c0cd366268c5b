/*
 * Mutable wrapper around one SWT Rectangle, with position and size available as ints or Points and
 * a semicolon-separated text form.
 */
package com.tortaro.anywherepad.annotation.model;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class BoxRect
{
	private Rectangle rectangle;

	public BoxRect(int x, int y, int width, int height)
	{
		this.rectangle = new Rectangle(x, y, width, height);
	}
	
	public BoxRect(Rectangle rectangle)
	{
		// Copies the four values, so later changes to the passed rectangle do not reach this box.
		this(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
	}

	public String toString()
	{
		// Order is x;y;width;height, for example "10;20;30;40".
		return rectangle.x + ";" + rectangle.y + ";" + rectangle.width + ";" +  rectangle.height;
	}

	public Rectangle getRectangle()
	{
		// Returns the held instance itself, so changing its public fields changes this box.
		return this.rectangle;
	}

	
	public int getX()
	{
		return this.rectangle.x;
	}
	
	public int getY()
	{
		return this.rectangle.y;
	}
	
	public int getWidth()
	{
		return this.rectangle.width;
	}
	
	public int getHeight()
	{
		return this.rectangle.height;
	}
	
	public Point getPosition()
	{
		// Position and size come back as new Points on each call, so changing them leaves the box
		// alone.
		return new Point(this.rectangle.x, this.rectangle.y);
	}
	
	public Point getSize()
	{
		return new Point(this.rectangle.width, this.rectangle.height);
	}
	
	public void setX(int X)
	{
		this.rectangle.x = X;
	}
	
	public void setY(int Y)
	{
		this.rectangle.y = Y;
	}
	
	public void setWidth(int width)
	{
		this.rectangle.width = width;
	}
	
	public void setHeight(int height)
	{
		this.rectangle.height = height;
	}
	
	public void setPosition(int x, int y)
	{
		setX(x);
		setY(y);
	}
	
	public void setPosition(Point position)
	{
		setPosition(position.x, position.y);
	}
	
	public void setSize(int width, int height)
	{
		setWidth(width);
		setHeight(height);
	}
	
	public void setSize(Point size)
	{
		setSize(size.x, size.y);
	}
	
	
	public boolean isEmpty()
	{
		// A zero or negative width or height counts as empty.
		return (( rectangle.width <= 0 ) || ( rectangle.height <= 0 ));
	}

	public boolean contains(BoxRect rect)
	{
		// True when this box lies within the argument, edges included: (10,10,5,5) inside
		// (0,0,20,20) gives true.
		return
				(getX() >= rect.getX())
				&&
				(getX()+getWidth() <= rect.getX() + rect.getWidth())
				&&
				(getY() >= rect.getY())
				&&
				(getY()+getHeight() <= rect.getY() + rect.getHeight())
				;
	}
	
}
